/*
 * Holds a PC name and its group, which the setters keep non-null (null becomes ""). Entries order
 * by PC name alone so that lists of them can be sorted.
 */
package protocol;

public final class PcGroupEntry implements Comparable
{
	private String pc;
	private String group;

	public PcGroupEntry()
	{
		this.pc = "";
		this.group = "";
	}

	@Override
	public final int compareTo(Object other)
	{
		return this.pc.compareTo(((PcGroupEntry)other).pc);
	}

	public final String getGroup()
	{
		return this.group;
	}

	public final String getPc()
	{
		return this.pc;
	}

	public final void setGroup(String value)
	{
		this.group = (value != null) ? value : "";
	}

	public final void setPc(String value)
	{
		this.pc = (value != null) ? value : "";
	}

	@Override
	public final String toString()
	{
		return String.format("{pc=%s, group=%s}", this.pc, this.group);
	}
}

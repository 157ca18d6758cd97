package net.dorvinex.protocol;

/**
 * 
 * 
 *	cert_err 
 *
 */
public class CertErr implements Cloneable	{

	/** 証明書無効 */
	private boolean baseInvalid;
	/** 証明書期限切れ */
	private boolean dateInvalid;
	/** 証明書ホスト名と接続サーバ不一致 */
	private boolean hostInvalid;

	/**
	 * All fields are primitives, so the shallow copy from Object.clone is already a full copy.
	 */
	@Override
	public Object clone() {
		try	{
			return super.clone();
		}
		catch (CloneNotSupportedException e)	{
			throw new InternalError(e.toString());
		}
	}
	
	/**
	 * 証明書無効
	 * @return true 無効 false 有効
	 */
	public boolean isBaseInvalid()	{
		return baseInvalid;
	}
	
	/**
	 * 証明書期限切れ
	 */
	public boolean isDateInvalid()	{
		return dateInvalid;
	}
	
	/**
	 * 証明書ホスト名と接続サーバ不一致
	 * @return true 不一致 false 一致
	 */
	public boolean isHostInvalid()	{
		return hostInvalid;
	}
	
	/**
	 * 証明書無効
	 * @param baseInvid true 無効 false 有効
	 */
	public void setBaseInvalid(boolean baseInvid)	{
		this.baseInvalid = baseInvid;
	}
	
	/**
	 * 証明書期限切れ
	 * @param dateInvalid true 期限切れ false 期限以内
	 */
	public void setDateInvalid(boolean dateInvalid)	{
		this.dateInvalid = dateInvalid;
	}
	
	/**
	 * 証明書ホスト名と接続サーバ不一致
	 * @param hostInvalid true 不一致 false 一致
	 */
	public void setHostInvalid(boolean hostInvalid)	{
		this.hostInvalid = hostInvalid;
	}

	@Override
	public String toString()	{
		// A new object prints all three as false, meaning no certificate problem was recorded.
		return String.format("base=%b date=%b host=%b", isBaseInvalid(), isDateInvalid(), isHostInvalid());
	}
}

/*
 * Plain holder for two flags, mobileMC and mobileOS, set through the constructor or the setters.
 * It is the type of LoginResponseBodyModel.keepPassword.
 */
package net.dorvinex.rest.model;

public class KeepPassword {
    private boolean mobileMC;
    private boolean mobileOS;

    public KeepPassword(boolean mobileMC, boolean mobileOS) {
        this.mobileMC = mobileMC;
        this.mobileOS = mobileOS;
    }

    public boolean getMobileMC() {
        return mobileMC;
    }

    public boolean getMobileOS() {
        return mobileOS;
    }

    public void setMobileMC(boolean mobileMC) {
        this.mobileMC = mobileMC;
    }

    public void setMobileOS(boolean mobileOS) {
        this.mobileOS = mobileOS;
    }
}

/*
 * Carries sign-in screen settings as one serializable object: logo, background and help icon
 * resource ids, a text color, terms and privacy URLs and version numbers, and the next Class.
 * TutorialActivity passes it unchanged to SignInActivity in an intent extra. Every field has a
 * plain getter and setter.
 */
package info.valtelin.common.model;

import java.io.Serializable;

public class SignInDataBean implements Serializable {

    /**
     * Resource ids and both version numbers start at -1 to mean not set, and the text color starts
     * as opaque black.
     */
    private int logoResId = -1;
    private int backgroundResId = -1;
    private int textColor = 0xFF000000;

    /**
     * termsUrl, termsOfServiceUrl and privacyPolicyUrl are separate fields with the same starting
     * string; setting one leaves the others unchanged.
     */
    private String termsUrl = "https://lab.company.example/";

    private int termsVersion = -1;
    private String termsOfServiceUrl = "https://lab.company.example/";

    private int privacyVersion = -1;
    private int helpIconResId = -1;
    private String privacyPolicyUrl = "https://lab.company.example/";

    /**
     * Null until setNextClass is called. Class is serializable, so the bean can still travel as an
     * intent extra.
     */
    private Class nextClass;

    public String getTermsUrl() {
        return termsUrl;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getTextColor() {
        return textColor;
    }

    public Class getNextClass() {
        return nextClass;
    }

    public int getHelpIconResId() {
        return helpIconResId;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public int getTermsVersion() {
        return termsVersion;
    }

    public void setTermsUrl(final String value) {
        termsUrl = value;
    }

    public void setLogoResId(final int value) {
        logoResId = value;
    }

    public void setBackgroundResId(final int value) {
        backgroundResId = value;
    }

    public void setTextColor(final int value) {
        textColor = value;
    }

    public void setNextClass(final Class value) {
        nextClass = value;
    }

    public void setHelpIconResId(final int value) {
        helpIconResId = value;
    }

    public void setPrivacyPolicyUrl(final String value) {
        privacyPolicyUrl = value;
    }

    public void setPrivacyVersion(final int value) {
        privacyVersion = value;
    }

    public void setTermsOfServiceUrl(final String value) {
        termsOfServiceUrl = value;
    }

    public void setTermsVersion(final int value) {
        termsVersion = value;
    }
}

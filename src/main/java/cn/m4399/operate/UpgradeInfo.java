package cn.m4399.operate;

/**
 * What an upgrade check tells the game: the answer's code and message, and the new version with
 * its description (null when there is none).
 */
public class UpgradeInfo {
    /**
     * Plain fields with no checks; the game reads whatever the check stored.
     */
    public int code;
    public String message;
    public String version;
    public String description;
}

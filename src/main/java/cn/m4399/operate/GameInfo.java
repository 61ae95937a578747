package cn.m4399.operate;

/** What the SDK knows of the game: its ids and its forum. */
public class GameInfo {
    public int gameId;
    public String unionId;
    public boolean hasForum;
    /**
     * A String here, though openForum takes its forum id as an int.
     */
    public String forumId;
}

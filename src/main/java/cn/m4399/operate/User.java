package cn.m4399.operate;

/** The player as the game sees them. An empty User stands for "nobody". */
public class User {
    private final String uid;
    private final String name;
    private final String state;

    /**
     * Empty strings rather than nulls, so the getters never return null for nobody.
     */
    public User() {
        this("", "", "");
    }

    /**
     * Package-private: outside cn.m4399.operate a User comes from UserState.toUser.
     */
    User(String uid, String name, String state) {
        this.uid = uid;
        this.name = name;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', name='" + name + "', state='" + state + "'}";
    }
}

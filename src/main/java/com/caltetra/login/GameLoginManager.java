package com.caltetra.login;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.cocos2dx.javascript.AppActivity;

/**
 * The game's one shared holder of the WeChat and QQ handles and of the current activity, which the
 * flavour adapter, the WeChat entry and the QQ listeners all reach through getInstance().
 */
public class GameLoginManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final GameLoginManager instance = new GameLoginManager();

    public AppActivity app;
    public IWXAPI api;
    public Tencent mTencent;
    public IUiListener loginListener;
    public int logintype;
    public int sharetype;
    public String transaction;

    public static GameLoginManager getInstance() {
        return instance;
    }
}

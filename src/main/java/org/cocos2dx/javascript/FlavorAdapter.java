/*
 * Defines the per-flavor SDK hooks the game calls for setup, login, payment, sharing and lifecycle
 * events, and builds the concrete adapter for a flavor by reflection.
 * createFlavorAdapterByFlavorName turns the flavor name into a class name, and
 * createFlavorAdapterByClassName instantiates that class, with null standing for no usable
 * adapter.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

/**
 * Flavor配置类抽象类
 * 创建Flavor配置类的基类。创建Flavor配置类的时候，这个配置类应继承此基类.
 */
public abstract class FlavorAdapter {
	
	public abstract void initSdk(Activity activity);
    public abstract void onCreate(Activity activity);
    public abstract void shareWXUrl(final Activity activity ,final String url ,final String text,final String title,final int pos);
	public abstract void shareQQUrl(final Activity activity ,final String url,final String text,final String title,final int pos);
	public abstract void login(Activity activity, String src);
    public abstract boolean isLogin();
    public abstract void logout();
    public abstract void pay(Activity activity, String productId, String amount, String title, String description);
	public abstract void onClickShareWX(Activity activity, String path,String title , String content, final int targetScene);
	public abstract void onDestroy();
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onClickQQShare(Activity activity,String path,String title,final int targetScene);

    private static FlavorAdapter createFlavorAdapterByClassName(String className) {
        try {
            // The class needs an accessible no-argument constructor. A missing class or failed
            // instantiation prints the stack trace and returns null, while a class that is not a
            // FlavorAdapter throws an uncaught ClassCastException from the cast.
            Class clazz = Class.forName(className);
            return (FlavorAdapter)(clazz.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 根据指定的flavor设置名字符串，建立相应的FlavorAdapter对象
	 */
	public static FlavorAdapter createFlavorAdapterByFlavorName(String flavorName) {
        if (flavorName != null && flavorName.length() > 0) {
            // Only the first letter is upper-cased, so the flavor name demo maps to
            // org.cocos2dx.javascript.FlavorAdapterDemo, and a null or empty name returns null
            // without any lookup.
            String firstLetter = flavorName.substring(0, 1).toUpperCase();
            String others = flavorName.substring(1);
            String classFullName = "org.cocos2dx.javascript.FlavorAdapter" + firstLetter + others;
            return createFlavorAdapterByClassName(classFullName);
        }
        return null;
	}

}

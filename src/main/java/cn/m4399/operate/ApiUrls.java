package cn.m4399.operate;

/** Server APIs shared by several parts of the SDK. */
public class ApiUrls {
    /** Image captcha: answers captcha_id and the Base64 image. */
    public static final String CAPTCHA = "https://m.api.example/openapiv2/oauth-captcha.html";
}

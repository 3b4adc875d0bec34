/*
 * Integer identifiers for share targets: codes in the 20000 range cover domestic platforms and
 * codes in the 30000 range cover overseas ones, with ALL meaning every platform.
 */
package com.ralsatec.share;

public class SharePlatform {

    public final static int QQ = 20001; // QQ
    public final static int QQ_ZONE = 20002; // QQ空间

    public final static int WECHAT = 20003; // 微信好友
    public final static int WECHAT_MOMENTS = 20004; // 微信朋友圈

    public final static int SINA = 20005; // 微博

    /**
     * Douyin has three separate codes, here and at 20013, one for each share destination.
     */
    public final static int DouYin_CONTACT = 20006; // 抖音分享给朋友
    public final static int DouYin_MOMENT = 20007; // 抖音朋友圈


    public final static int XHS = 20008; // 小红书
    public final static int KuaiShou = 20009; // 快手

    public final static int B_Dynamic = 20010; // B站动态

    /**
     * MYS_D and MYS_T carry the same platform label but are distinct codes, so each must be
     * matched separately.
     */
    public final static int MYS_D = 20011; // 米游社

    public final static int TapTap = 20012; // TapTap

    public final static int DouYin_DIARY = 20013; // 抖音日记

    public final static int MYS_T = 20014; // 米游社

    public final static int HYKB = 20015; // 好游快报

    /**
     * ALL is 20000, below every single-platform code, so it never equals an individual platform.
     */
    public final static int ALL = 20000; // 所有平台


    public final static int FACEBOOK = 30002; // Facebook
    public final static int TWITTER_FRIENDS = 30003; // twitter
    public final static int TWEETS = 30004; // twitter 推文

    public final static int INSTAGRAM = 30005; // ins

    public final static int TIKTOK = 30006; // 抖音国际版

    public final static int TIKTOK_MOMENT = 30007; // 抖音国际版(朋友圈)
    public final static int LOUNGE = 30008; // lounge
    public final static int LUNOLOFT = 30009; // Luno Loft

    public final static int KAKAO = 30010; // Kakao

    public final static int DISCORD = 30011; // Discord
}

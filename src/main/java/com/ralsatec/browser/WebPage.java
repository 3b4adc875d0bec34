/*
 * Describes one configured web page (name, id, URL, a status code, orientation and its floating
 * buttons) and builds it from a JSON object. parseJsonObject reads each field and turns the
 * integer codes in each button entry into the Gravity and Action enums through their valueOf(int)
 * lookups. Those lookups return null for unknown codes, which lets WebContainer.createFloatButton
 * skip such buttons.
 */
package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPage {

    private String name;
    private String id;
    private String url;
    private int uStat;
    private int orientation;
    private List<ButtonInfo> buttonInfos = new ArrayList<>();

    /**
     * Only url is required: getString throws JSONException when it is missing, while name and wId
     * default to an empty string and uStat and orientation default to 0. A bts element that is not
     * an object also throws, which aborts the whole parse.
     */
    public static WebPage parseJsonObject(JSONObject jsonObject) throws JSONException {
        WebPage page = new WebPage();
        page.name = jsonObject.optString("name");
        page.id = jsonObject.optString("wId");
        page.url = jsonObject.getString("url");
        page.uStat = jsonObject.optInt("uStat");
        try {
            page.orientation = jsonObject.optInt("orientation", 0);
        } catch (Throwable t) {
            page.orientation = 0;
        }
        JSONArray buttonArray = jsonObject.optJSONArray("bts");
        if (buttonArray != null) {
            for (int i = 0; i < buttonArray.length(); i++) {
                JSONObject jButton = buttonArray.getJSONObject(i);
                ButtonInfo buttonInfo = new ButtonInfo();
                // A missing pos or type becomes -1, which maps to null, yet the button is still
                // added to the list.
                buttonInfo.setGravity(Gravity.valueOf(jButton.optInt("pos", -1)));
                buttonInfo.setAction(Action.valueOf(jButton.optInt("type", -1)));
                buttonInfo.setImageUrl(jButton.optString("icon"));
                page.buttonInfos.add(buttonInfo);
            }
        }
        return page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserStat() {
        return uStat;
    }

    public void setUserStat(int userStat) {
        this.uStat = userStat;
    }

    public List<ButtonInfo> getButtonInfos() {
        return buttonInfos;
    }

    public void setButtonInfos(List<ButtonInfo> buttonInfos) {
        this.buttonInfos = buttonInfos;
    }

    /**
     * Each constant carries the numeric code used in the JSON type field and sent with click
     * analytics. Declaration order does not match the codes, so ordinal() cannot stand in for
     * value.
     */
    public enum Action {
        GoBack(2),
        Close(0),
        Share(4),
        Refresh(3),
        GoForward(1);

        int value;

        Action(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String); any code outside 0 to 4 yields null instead of
         * throwing.
         */
        public static Action valueOf(int value) {
            switch (value) {
                case 0:
                    return Close;
                case 1:
                    return GoForward;
                case 2:
                    return GoBack;
                case 3:
                    return Refresh;
                case 4:
                    return Share;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Screen corner for a floating button. The JSON pos codes run clockwise from top-left: 1
     * LeftTop, 2 RightTop, 3 RightBottom, 4 LeftBottom.
     */
    public enum Gravity {
        LeftTop(1),
        LeftBottom(4),
        RightTop(2),
        RightBottom(3);

        int value;

        Gravity(int value) {
            this.value = value;
        }

        /**
         * Returns null for any code outside 1 to 4, including the -1 default that parseJsonObject
         * uses.
         */
        public static Gravity valueOf(int value) {
            switch (value) {
                case 1:
                    return LeftTop;
                case 2:
                    return RightTop;
                case 3:
                    return RightBottom;
                case 4:
                    return LeftBottom;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * One floating button: where it sits, what it does on click and the icon URL to load. Either
     * enum may be null when its JSON code was missing or unknown.
     */
    public static class ButtonInfo {
        private Action action;
        private Gravity gravity;
        private String imageUrl;

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Gravity getGravity() {
            return gravity;
        }

        public void setGravity(Gravity gravity) {
            this.gravity = gravity;
        }
    }
}

/*
 * Reads configuration XML from the app's assets and loads it into the ConfigUtils singleton.
 * parseConfigXml tries one asset name, falls back to a second when the first yields no text, and
 * hands the text to parseXml. parseXml parses the text as is when it contains "resources";
 * otherwise it Base64-decodes and RSA-decrypts it first. Each named string element becomes a
 * single value, and each named string-array becomes a list of its item texts. The text actually
 * parsed is kept in the shared sXmlOriginalContent field.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ralsatec.common.NativeUtils;
import com.ralsatec.error.ErrorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 基于pull解析xml文件
 */
public class XmlUtils {

    /**
     * Holds the XML text last handed to the parser, plain or decrypted; it stays empty until
     * parseXml reaches that point with non-empty input.
     */
    public static String sXmlOriginalContent = "";

    public static void parseConfigXml(Context pContext) {
        String c = getXmlContent(pContext, EncryptUtils.getConfigXmlName());
        // getXmlContent returns an empty string on any failure, so a missing or empty first asset
        // leads to the second name.
        if (TextUtils.isEmpty(c)) {
            c = getXmlContent(pContext, EncryptUtils.getConfigXmlName2());
        }
        parseXml(c);
    }

    public static String parseInitConfigXml(Context pContext) {
        String result = "";
        try {
            String c = getXmlContent(pContext, EncryptUtils.getInitConfigXmlName());
            // An empty result means the asset is absent or unreadable; the method then returns an
            // empty string rather than null.
            if (!TextUtils.isEmpty(c)) {
                //如果文本不为空,说明添加了这个配置文件
                result = new String(Base64.decode(c, Base64.NO_WRAP));
            }
        }catch (Throwable e) {
            // Any Throwable, such as a bad Base64 string, is logged here and an empty string is
            // returned.
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    public static void parseXml(String pXmlConfig) {
        if (TextUtils.isEmpty(pXmlConfig)) {
            Log.d("frameLib", "x c is empty");
        } else {
            XmlPullParser parser = null;
            StringReader reader = null;
            ByteArrayInputStream inputStream = null;
            try {
                parser = Xml.newPullParser();
                // The word resources anywhere in the text marks it as plain XML; anything else is
                // treated as Base64 ciphertext.
                if (pXmlConfig.contains("resources")) {
                    reader = new StringReader(pXmlConfig);
                    parser.setInput(reader);
                    sXmlOriginalContent = pXmlConfig;
                } else {
                    //加密内容:先base64解码,再RSA解密
                    byte[] bs = RSAUtils.decrypt(RSAUtils.getPrivateKey(NativeUtils.gpvk()),
                            Base64.decode(pXmlConfig, Base64.NO_WRAP));
                    sXmlOriginalContent = new String(bs);
                    inputStream = new ByteArrayInputStream(
                            sXmlOriginalContent.getBytes());
                    parser.setInput(inputStream, "UTF-8");
                }

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("string".equalsIgnoreCase(parser.getName())
                                && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            // Only the first attribute is checked, so name must be the first
                            // attribute; nextText leaves the parser on the end tag, and a repeated
                            // name is passed to addValue again.
                            ConfigUtils.getInstance().addValue(parser.getAttributeValue(0), parser.nextText());
                        }
                        if ("string-array".equalsIgnoreCase(parser.getName())
                                && "name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            String arrayName = parser.getAttributeValue(0);
                            if (!TextUtils.isEmpty(arrayName)) {
                                //有效数组
                                ArrayList<String> configs = new ArrayList<>();
                                // Steps inside the array; nextTag skips whitespace and lands on
                                // the first item start tag or the closing tag.
                                parser.nextTag();
                                boolean isCycle = true;
                                while (isCycle) {
                                    eventType = parser.getEventType();
                                    if (eventType == XmlPullParser.START_TAG) {
                                        if ("item".equalsIgnoreCase(parser.getName())) {
                                            configs.add(parser.nextText());
                                        }
                                        // After nextText the parser sits on the item end tag, so
                                        // this moves to the next item or to the closing tag.
                                        parser.nextTag();
                                    } else if (eventType == XmlPullParser.END_TAG) {
                                        if ("string-array".equalsIgnoreCase(parser.getName())) {
                                            // The inner loop ends only on the closing string-array
                                            // tag; the outer parser.next() then moves past it.
                                            ConfigUtils.getInstance().addConfigArrays(arrayName, configs);
                                            isCycle = false;
                                        } else {
                                            //挑过这里的结束节点
                                            parser.nextTag();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any parse error jumps to the catch below and ends the whole parse, but
                    // values already added to ConfigUtils are kept.
                    parser.next();
                    eventType = parser.getEventType();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        }
    }

    /**
     * 获取文本内容
     */
    private static String getXmlContent(Context pContext, String pFileName) {
        String content = "";
        // Any Throwable here leaves content empty, which callers treat the same as a missing file.
        try {
            InputStream is =pContext.getResources().getAssets().open(pFileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            content = new String(buffer, "UTF-8");
            is.close();
        } catch (Throwable e) {
        }
        return content;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(Context context, String strFile) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream ins = assetManager.open(strFile);
            // A missing asset makes open throw, so that case returns false through the catch.
            if (ins != null) {
                ins.close();
                return true;
            }
        } catch (IOException e) {
            //查看配置文件失败
            return false;
        }
        return false;
    }
}

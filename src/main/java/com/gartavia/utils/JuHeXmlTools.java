/*
 * Reads one setting from an XML file under assets by tag name, turning any error into an empty
 * string.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * <p>
 * <b>类描述：</b>读取assets中的xml配置。
 */
public class JuHeXmlTools {

    /**
     * <p>
     * 方法描述：读取assets/fileName中名为key的节点文本，没有时返回空字符串。
     */
    public static String readXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(key);
            if (nodes.getLength() > 0) {
                // The first matching element in document order wins. Its text includes any nested
                // child text and is trimmed, so " 12 " becomes "12".
                return nodes.item(0).getTextContent().trim();
            }
        } catch (Exception e) {
            Log.e("kxd", "readXmlMsg " + fileName, e);
        }
        return "";
    }
}

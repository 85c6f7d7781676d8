/*
 * Maps face codes such as BQ1001 to image files under the face assets folder and back, builds
 * image spans for an EditText, and splits message text into text parts and face parts. Two pairs
 * of parallel arrays hold the codes: index i of each file array matches index i of its code array,
 * and type 1 selects the first pair while type 2 selects the second. getBqTextList gets the
 * combined code set from getexpressionNamesMap, and it also asks FacesManager about
 * seven-character codes that are in neither array. The lookup, span and parsing methods catch
 * their own exceptions, log them, and return null or the list built so far.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expressions {
    
    /**
     * Filled once by the static block with every code from both code arrays, each mapped to
     * itself, so it works as a set of known codes.
     */
    private static Map<String, String> expressionNamesMap=new HashMap<String, String>();
    
    /**
     * Asset file names in the same order as expressionServiceNames; adding or moving an entry here
     * needs the same change there, or lookups pair the wrong file with a code.
     */
    public static String[] expressionAssetsImgs = { "bq1001.png", "bq1002.png",
    		"bq1003.png", "bq1004.png", "bq1005.png", "bq1006.png", "bq1007.png",
    		"bq1008.png", "bq1009.png", "bq1010.png", "bq1011.png", "bq1012.png",
    		"bq1013.png", "bq1014.png", "bq1015.png", "bq1016.png", "bq1017.png",
    		"bq1018.png", "bq1019.png", "bq1020.png", "bq1021.png", "bq1022.png",
    		"bq1023.png", "bq1024.png", "bq1025.png", "bq1026.png", "bq1027.png",
    		"bq1028.png", "bq1029.png", "bq1030.png", "bq1031.png", "bq1035.png"};

    public static String[] expressionServiceNames = { "BQ1001", "BQ1002",
    		"BQ1003", "BQ1004", "BQ1005", "BQ1006", "BQ1007", "BQ1008", "BQ1009",
    		"BQ1010", "BQ1011", "BQ1012", "BQ1013", "BQ1014", "BQ1015", "BQ1016",
    		"BQ1017", "BQ1018", "BQ1019", "BQ1020", "BQ1021", "BQ1022", "BQ1023",
    		"BQ1024", "BQ1025", "BQ1026", "BQ1027", "BQ1028", "BQ1029", "BQ1030",
    		"BQ1031", "BQ1035"};
    /**
     * 表情修改-新加表情
     */
    public static String[] expressionAssetsImgsNew1={"bq1078.png","bq1079.png","bq1080.png","bq1081.png","bq1082.png","bq1083.png","bq1084.png","bq1085.png"};
    /**
     * Codes for expressionAssetsImgsNew1, paired by index, used when type is 2.
     */
    public static String[] expressionServiceNamesNew1={"BQ1078","BQ1079","BQ1080","BQ1081","BQ1082","BQ1083","BQ1084","BQ1085"};
    
    static{
        expressionNamesMap=getexpressionNamesMap();
    }

    /**
     * Searches only the first code array, so codes from the second pair, unknown codes and empty
     * input all give null. Example: BQ1035 sits at index 31 and returns bq1035.png.
     */
    public static String getFaceAssetsName(String brq) {
        try {
            if (!TextUtils.isEmpty(brq)) {
                for (int i = 0; i < expressionServiceNames.length; i++) {
                    if (brq.equals(expressionServiceNames[i])) {
                        return expressionAssetsImgs[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reverse lookup from file name to code within the pair that type selects; a type other than 1
     * or 2, an empty name or no match returns null. Example: bq1080.png with type 2 is index 2 of
     * the new arrays and returns BQ1080.
     */
    public static String getFaceBRQName(String assetsName,int type) {
        try {
            if (!TextUtils.isEmpty(assetsName)) {
                if(type==1){
                    for (int i = 0; i < expressionAssetsImgs.length; i++) {
                        if (assetsName.equals(expressionAssetsImgs[i])) {
                            return expressionServiceNames[i];
                        }
                    }
                }else if(type==2){
                    for (int i = 0; i < expressionAssetsImgsNew1.length; i++) {
                        if (assetsName.equals(expressionAssetsImgsNew1[i])) {
                            return expressionServiceNamesNew1[i];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a SpannableString whose text is the face code and whose whole length is covered by an
     * ImageSpan of the asset bitmap, so the field shows a picture while its text still holds the
     * code. The file index wraps with pos modulo the array length, but the code is read at pos
     * itself, so pos must lie within the chosen array; an out-of-range pos, a missing bitmap or a
     * type other than 1 or 2 ends in null.
     */
    public static SpannableString replaceFaceImg(Context ctx, int pos,int type) {
        try {
            String assetsName ="";
            if(type==1){
                assetsName = expressionAssetsImgs[pos%expressionAssetsImgs.length];
            }else if(type==2){
                assetsName = expressionAssetsImgsNew1[pos%expressionAssetsImgsNew1.length];
            }
            // Path relative to the assets root, for example face/bq1001.png where the separator is
            // a slash.
            String path = "face" + File.separator + assetsName;
            Bitmap bitmap = SystemUtil.getImageFromAssetsFile(ctx, path);
            if (bitmap == null)
                return null;
            ImageSpan imgSpan = new ImageSpan(ctx, bitmap);
            Drawable drawable = imgSpan.getDrawable();
            if (drawable != null) {
                // Sizes the span to the image's intrinsic pixel size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());

            }
            SpannableString spanStr = null;
            if(type ==1){
                spanStr = new SpannableString(expressionServiceNames[pos]);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the
                // image span.
                spanStr.setSpan(imgSpan, 0, expressionServiceNames[pos].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(type==2){
                spanStr = new SpannableString(expressionServiceNamesNew1[pos]);
                spanStr.setSpan(imgSpan, 0, expressionServiceNamesNew1[pos].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            return spanStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inserts the span at the cursor, or appends it when getSelectionStart is negative (no
     * cursor), then places the cursor just after it. Example: text hi with the cursor at 1 and a
     * six-character code leaves the cursor at 7.
     */
    public static void insertFaceToEditText(EditText editText,
            SpannableString font) {
        try {
            Editable et = editText.getText();
            int start = editText.getSelectionStart();
            if (start < 0) {
                start = editText.getText().length();
                if (start < 0)
                    start = 0;
            }
            et.insert(start, font);
            editText.setText(et);
            int end = start + font.length();
            if (end < 0)
                end = 0;
            editText.setSelection(end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title getBqTextList
     * @Description 获取显示表情的List
     * @param context
     * @param bqStr
     * @return List<PartContentBean>
     **/

    public static List<PartContentBean> getBqTextList(Context context, String bqStr) {
        // Splits bqStr into ordered parts: plain text becomes parttype 1 with msg, and a
        // recognized face code becomes parttype 5 with img. Null, empty or BQ10-free input gives a
        // single text part holding bqStr as is. Example: abcBQ1001x gives text abc, face BQ1001,
        // then text x.
        List<PartContentBean> list = new ArrayList<PartContentBean>();
        try {
        	PartContentBean contentbean;
            
            if (!TextUtils.isEmpty(bqStr) && bqStr.contains("BQ10")) {
                Map<String, String> map = getexpressionNamesMap();
                // Six-character codes, BQ10 plus two digits, accepted only when the known-code map
                // contains them.
                Pattern regex = Pattern.compile("^BQ10[0-9][0-9]");
                // Seven-character codes, BQ10 plus three digits, accepted only when FacesManager
                // returns a non-empty local path for them.
                Pattern regex_new = Pattern.compile("^BQ10[0-9][0-9][0-9]");
                // Every pass removes a prefix of bqStr, so the loop ends once no BQ10 remains.
                while (true) {
                    int index = bqStr.indexOf("BQ10");
                    // Text before the next BQ10 becomes its own part, and the next pass starts at
                    // the BQ10.
                    if (index > 0) {
                        String msg = bqStr.substring(0, index);
                        bqStr = bqStr.substring(index);
                        
                        contentbean = new PartContentBean();
                        contentbean.parttype = 1;
                        contentbean.msg = msg;
                        contentbean.height = 0;
                        contentbean.width = 0;
                        contentbean.size = 0;
                        contentbean.img = "";
                        list.add(contentbean);
                    } else if (index == 0) {
                        Matcher m = regex.matcher(bqStr);
                        Matcher m_new = regex_new.matcher(bqStr);
                        // The seven-character form is tried first, so BQ10123 is not cut into
                        // BQ1012 plus text 3. If it matches but has no local file, the
                        // six-character form is not tried and control drops to the four-character
                        // text step below.
                        if(m_new.find()){
                            String img = m_new.group(0);
                            
                            String isExist = FacesManager.FaceStoreTool.getFaceLocalPath(context, img);
                            if(!TextUtils.isEmpty(isExist)){
                               //表示此表情存在; 否则当做纯文本处理                                
                                bqStr = bqStr.substring(img.length());
                                contentbean = new PartContentBean();
                                contentbean.parttype = 5;
                                contentbean.msg = "";
                                contentbean.height = 0;
                                contentbean.width = 0;
                                contentbean.size = 0;
                                contentbean.img = img;
                                list.add(contentbean);
                                continue;
                            }
                        }
                        else if (m.find()) {
                            String img = m.group(0);
                            if (map.containsKey(img)) {
                                bqStr = bqStr.substring(img.length());

                                contentbean = new PartContentBean();
                                contentbean.parttype = 5;
                                contentbean.msg = "";
                                contentbean.height = 0;
                                contentbean.width = 0;
                                contentbean.size = 0;
                                contentbean.img = img;
                                list.add(contentbean);
                                continue;
                            }
                        }
                        // No face was taken: BQ10 alone is emitted as text and scanning continues
                        // after it, so BQ10zz gives text BQ10 and then text zz.
                        if (bqStr.length() >= 4) {
                            String msg = bqStr.substring(0, 4);
                            bqStr = bqStr.substring(4);

                            contentbean = new PartContentBean();
                            contentbean.parttype = 1;
                            contentbean.msg = msg;
                            contentbean.height = 0;
                            contentbean.width = 0;
                            contentbean.size = 0;
                            contentbean.img = "";
                            list.add(contentbean);
                        } else {
                            contentbean = new PartContentBean();
                            contentbean.parttype = 1;
                            contentbean.msg = bqStr;
                            contentbean.height = 0;
                            contentbean.width = 0;
                            contentbean.size = 0;
                            contentbean.img = "";
                            list.add(contentbean);
                            break;
                        }

                    } else {
                        // No BQ10 is left, so the rest becomes the last text part; when the input
                        // ends right after a consumed code, this part holds an empty string.
                        contentbean = new PartContentBean();
                        contentbean.parttype = 1;
                        contentbean.msg = bqStr;
                        contentbean.height = 0;
                        contentbean.width = 0;
                        contentbean.size = 0;
                        contentbean.img = "";
                        list.add(contentbean);
                        break;
                    }

                }
            } else {
                contentbean = new PartContentBean();
                contentbean.parttype = 1;
                contentbean.msg = bqStr;
                contentbean.height = 0;
                contentbean.width = 0;
                contentbean.size = 0;
                contentbean.img = "";
                list.add(contentbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // After an exception, the parts built before it are still returned.
        return list;
    }
    
    /**
     * @Title getexpressionNamesMap
     * @Description 获取表情名称的Map
     * @return Map<String,String>
     **/
    public static Map<String, String> getexpressionNamesMap() {
        // Builds a new map on every call, with each code from both code arrays mapped to itself,
        // so containsKey tells whether a six-character code is known.
        Map<String, String> map =new HashMap<String, String>();
        for (int i = 0; i < expressionServiceNames.length; i++) {
            map.put(expressionServiceNames[i], expressionServiceNames[i]);
        }
        for (int i = 0; i < expressionServiceNamesNew1.length; i++) {
            map.put(expressionServiceNamesNew1[i], expressionServiceNamesNew1[i]);
        }
        return map;
    }

}

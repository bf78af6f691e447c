/*
 * Changes the user's nickname and re-uploads any locally saved portrait along with it. A nickname
 * is checked in a fixed order: network, non-blank, MiscUtils.matchesPattern, drawn width against
 * the input, no inner space, and a scan over a word trie built in initViews. An accepted name goes
 * to ApiRequests.uploadHeadAndName, with the portrait as Base64 on a background thread when a
 * readable file exists. The name is then saved to UserPrefs and ModifyNickNameActivity opens
 * without waiting for the upload.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.BitmapUtil;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.WordFilter;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;
import java.util.Map;

public class SetNickNameActivity extends EmptyBaseActivity {
	
    /**
     * The scan in doClick stops at the first word end it reaches only while matchShortest equals
     * 1; otherwise it keeps walking as far as the trie allows.
     */
    public static int matchShortest = 1;
    public static int matchLongest = 1 << 1;  
    
    private ImageView backArrow;
    private TextView titleView;
    private EditText nicknameInput;
    private TextView  warnText;
    private TextView confirmButton;
    private TextView currentNicknameView;
    
    /**
     * Each portrait file is named after the decrypted phone number. For phone P the file is
     * <external storage>/portrait/P.png.
     */
    private String portraitDir = android.os.Environment.getExternalStorageDirectory() + "/portrait";
    private String portraitPath = "";
    private UserPrefs userInfo;

    /**
     * Refreshed before each draw by the listener added in initViews; the confirm check allows only
     * text narrower than three quarters of it.
     */
    private int inputWidth;// 输入框的长度

    /**
     * Nested maps keyed by character, where a node whose "isEnd" entry is "1" ends a filtered
     * word. It is built in initViews and read only in doClick.
     */
    private Map wordTrie = null;
    
    /**
     * Returns the decrypted stored number. Null or empty values are returned untouched, and if
     * decryption throws, the still-encrypted value is returned, so the portrait path is then built
     * from that text.
     */
    private String getPhoneNumber() {
        String phone = userInfo.getUserMobilePhone();
        if (!StringUtils.isNullOrEmpty(phone)) {
            try {
                phone = CryptoUtils.decryptDes(phone);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
        return phone;
    }
    
    @Override
    public final void initViews() {
    	titleView.setText("修改昵称");
    	wordTrie = new WordFilter(this).buildWordTree();
    	// The listener stays registered and returns true, so drawing goes ahead and inputWidth
    	// follows any later resize.
    	nicknameInput.getViewTreeObserver().addOnPreDrawListener(new  ViewTreeObserver.OnPreDrawListener(){    
            @Override
            public boolean onPreDraw() {
                inputWidth = nicknameInput.getMeasuredWidth();
                return true;  
            }
       }); 
    	
    	String nickname = userInfo.getNickName();
        if (nickname != null) {
            currentNicknameView.setVisibility(View.VISIBLE);
            currentNicknameView.setText("您当前的昵称为:" + nickname);
        }
    }

    @Override
    public final void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_nick_name);

        userInfo = UserPrefs.getInstance(this);
        
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        nicknameInput = (EditText) findViewById(R.id.et_set_personal_nickname);
        warnText = (TextView) findViewById(R.id.tv_warn_prompt);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_set_nickname);
        currentNicknameView = (TextView) findViewById(R.id.current_nickname);
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.img_left_arrow_view_top_blue_bar:
                    finish();
                    break;
                case R.id.tv_confirm_set_nickname:
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // Blankness and spaces are tested on a trimmed copy, but the untrimmed
                        // nickname is checked, uploaded and saved, so " ab " passes and keeps its
                        // outer spaces.
                        final String nickname = nicknameInput.getText().toString(); 
                        if (nickname.trim().length() == 0) {
                            ToastUtils.showToast(this, "请输入昵称");
                            return;
                        }
    					if(!MiscUtils.matchesPattern(nickname)){
    						warnText.setVisibility(View.VISIBLE);
    						return;
    					}
                        float textWidth = nicknameInput.getPaint().measureText(nickname);
                        // Width is measured with the input's own paint: with an inputWidth of 400
                        // px the limit is 300, so a name drawn 300 px or wider is rejected.
                        if((int) textWidth >= (inputWidth * 0.75)){
                            ToastUtils.showToast(this, "昵称长度过长");
                            return;
                        }  
                        if(nickname.trim().lastIndexOf(" ") != -1){
                            ToastUtils.showToast(this, "昵称不能含有空格");
                            return;
                        }
                        //是否包含非法字符   
                        boolean flag = false;
                        // Each start position i walks the trie along the following characters; len
                        // counts matched characters and isEnd records that a word end was reached.
                        // For a trie holding "ab" and the nickname "xaby", start 1 matches a then
                        // b, hits the end at len 2, and sets flag.
                        for (int i = 0; i < nickname.length(); i++) {  
                            Map nowMap = wordTrie;  
                            int len = 0;// 非法字符长度
                            boolean isEnd = false;  
                            for (int j = i; j < nickname.length(); j++) {  
                                nowMap = (Map) nowMap.get(nickname.charAt(j));  
                                if (nowMap != null) {  
                                   len ++;  
                                   if ("1".equals(nowMap.get("isEnd"))) {  
                                       isEnd = true;  
                                       if (matchShortest == 1) {  
                                           break;  
                                       }  
                                   }  
                                } else {  
                                   break;  
                                }  
                            }  
                       
                            // A one-character trie word never rejects a name, even when it ends a
                            // word.
                            if (len < 2 || !isEnd) {// 匹配不足2个字符或未到词尾时，不算非法
                            	len = 0;
                            }
                  
                            flag = len > 0 ? true : flag;
                       }   
                       if(flag){
                       	warnText.setVisibility(View.VISIBLE);
                       	return;
                       }
                        final Bitmap bitmap;
                        final String phone = getPhoneNumber();// 获取手机号码
                        portraitPath = portraitDir + "/" + phone + ".png";
                        File file = new File(portraitPath);
                        if (file.exists()) {// 本地存有头像，则继续使用头像
                            bitmap = BitmapFactory.decodeFile(portraitPath);
                            // A file that fails to decode is deleted and only the nickname is
                            // uploaded. The nickname below is still saved locally and the screen
                            // still moves on.
                            if (bitmap == null) {// 之前保存的图片已损坏
                                file.delete();// 删除损坏的图片
                                ApiRequests.uploadHeadAndName(this,nickname,"","", handler);
                            } else {
                                // 具体的上传业务
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        byte[] bytes = BitmapUtil.toByteArray(bitmap);
                                        try {
                                            String headBase64Str = new String(Base64.encode(bytes, Base64.DEFAULT),"UTF-8");
                                            ApiRequests.uploadHeadAndName(SetNickNameActivity.this,nickname,headBase64Str,".png",handler);
                                        } catch (Exception e) {
                                        	MiscUtils.logException(e);
                                        }
                                    }
                                }).start();
                                 
                            }
                        } else {// 直接上传昵称
                        	ApiRequests.uploadHeadAndName(this,nickname,"","", handler);
                        }
                        // The name is saved locally and the next screen opens as soon as the
                        // requests are started, before any upload result.
                        userInfo.setNickName(nickname);
                        Intent intent = new Intent(this,ModifyNickNameActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                    	ToastUtils.showToast(this, "网络连接已中断,请检查网络设置");
                         return;
                    }
                   
                    break;
            }
        } catch (Exception e) {
        	MiscUtils.logException(e);
        }
    }
}

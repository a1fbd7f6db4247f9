/*
 * Builds the gift-code list entirely in code. The constructor sets up a ListView over an
 * ArrayAdapter of strings and starts getData, whose reply is parsed with Gson into Gift objects.
 * The gifts list and the adapter rows are filled in the same order, so a tapped row's position
 * picks its gift, and that gift's code goes on the clipboard.
 */
package com.telrotia.hssdk.view.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.blankj.ToastUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift-bag tab: the player's gift codes as a list; tapping a row copies its code.
 */
public class MyGifPage extends LinearLayout {
    /**
     * Parallel to the adapter: entry n is the gift shown in row n.
     */
    private final List<Gift> gifts = new ArrayList<>();
    /**
     * Starts empty; rows appear only when getData's reply arrives.
     */
    private final ArrayAdapter<String> adapter;

    /**
     * type is accepted as WelfarePage passes it; the page shows the same list for every type.
     */
    public MyGifPage(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The panel is white whatever the game's theme is, so the rows use dark text.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.BLACK);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads the gift at the tapped row's index. "text" is only the clip's label; the
                // code is the copied content.
                cm.setPrimaryClip(ClipData.newPlainText("text", gifts.get(position).code));
                ToastUtils.showShort("复制成功");
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The request starts from the constructor, so each new page fetches the list once.
        getData();
    }

    private void getData() {
        HttpUtil.url("/mobile/?ct=gift&ac=myGift").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                // data must be a JSON array of objects whose name and code fields map onto Gift by
                // field name.
                List<Gift> list = new Gson().fromJson(data, new TypeToken<List<Gift>>() {
                }.getType());
                // Both lists are cleared before refilling, so a repeated reply replaces the rows
                // instead of appending, and the indexes stay aligned.
                gifts.clear();
                gifts.addAll(list);
                adapter.clear();
                for (Gift gift : gifts) {
                    // Each row is the name, a line break, then the code after its label, e.g.
                    // "Starter pack\n礼包码：ABC123".
                    adapter.add(gift.name + "\n礼包码：" + gift.code);
                }
            }
        });
    }

    /**
     * One gift as the server sends it.
     */
    static class Gift {
        /**
         * Gson fills these by name, so they must match the JSON keys.
         */
        String name;
        String code;
    }
}

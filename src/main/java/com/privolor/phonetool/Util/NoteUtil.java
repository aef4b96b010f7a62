/*
 * Stores notes as one JSON list in private SharedPreferences. SaveData reads the list with
 * GetSaveData, adds a note and writes it back, while EditData overwrites the whole stored list
 * with the one given.
 */
package com.privolor.phonetool.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.privolor.phonetool.Bean.NoteBean;
import com.privolor.phonetool.Bean.NoteBeanList;

import java.util.Random;

public class NoteUtil {


    public static void SaveData(Context context, String title, String content){
        // The id is drawn from 0 to 9999 and is not checked against the ids already stored.
        NoteBean noteBean = new NoteBean(new Random().nextInt(10000), title, content);
        NoteBeanList noteBeanList = GetSaveData(context);
        // GetSaveData returns null before the first save, so an empty list is started.
        if (noteBeanList == null) {
            noteBeanList = new NoteBeanList();
        }
        noteBeanList.add(noteBean);
        SharedPreferences sp = context.getSharedPreferences("noteData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Gson gson = new Gson();
        String noteListJson = gson.toJson(noteBeanList);
        edit.putString("noteList", noteListJson);
        // commit writes synchronously before returning.
        edit.commit();
    }

    /**
     * Replaces the whole stored list; notes missing from noteBeanList are lost.
     */
    public static void EditData(Context context,NoteBeanList noteBeanList) {
        SharedPreferences sp = context.getSharedPreferences("noteData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Gson gson = new Gson();
        String noteListJson = gson.toJson(noteBeanList);
        edit.putString("noteList", noteListJson);
        edit.commit();
    }

    public static NoteBeanList GetSaveData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("noteData", Context.MODE_PRIVATE);
        String noteBeanListStr = sp.getString("noteList", "");
        if (!TextUtils.isEmpty(noteBeanListStr)){
            Gson gson = new Gson();
            NoteBeanList noteBeanList = gson.fromJson(noteBeanListStr, NoteBeanList.class) ;
            return noteBeanList;
        }else{
            // Returns null, not an empty list, when nothing has been saved.
            return null;
        }
    }
}

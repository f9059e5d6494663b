/*
 * Wraps one app-private SharedPreferences file with a typed getter and setter for each of a fixed
 * set of keys. One editor is created in the constructor and reused by every setter. Each setter
 * puts a single value and commits it synchronously, so a read made right afterwards sees the new
 * value. Getters return a fixed default when their key is absent.
 */
package com.ixlerel.swaengdictionary.Database;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PREF_NAME = "prefManage";
    private static final String KEY_VERSION = "version";
    private static final String KEY_FRAGMENT = "myfragment";
    private static final String KEY_IMAGE_VIEW = "imageViewonoff";
    private static final String KEY_MEMORY = "memory";
    private static final String KEY_MY_COUNTER = "myCounter";
    private static final String KEY_H_COUNTER = "hCounter";
    private static final String KEY_AD_TF ="adTf";
    private static final String KEY_FIRST_TIME_TF ="ftTf";




    Context mContext;
    /**
     * MODE_PRIVATE restricts the file to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public PrefManager(Context context){
        this.mContext=context;
        pref = mContext.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
        // Commits an editor that has no changes yet, so nothing is written.
        editor.commit();
    }

    public void setVersion(int version){
        editor.putInt(KEY_VERSION, version);
        editor.commit();
    }

    public int getVersion(){

        // The default of 1 for an absent version is what MyDatabase compares against its own
        // version to decide whether to copy the database.
        return pref.getInt(KEY_VERSION,1);
    }

    public void setFragment(boolean myfragmentTf){
        editor.putBoolean(KEY_FRAGMENT, myfragmentTf);
        editor.commit();
    }

    public boolean getFragment(){

        // The fragment flag defaults to true until it is set.
        return pref.getBoolean(KEY_FRAGMENT,true);
    }

    public void setPic(boolean myPicTf){
        editor.putBoolean(KEY_IMAGE_VIEW, myPicTf);
        editor.commit();
    }

    public boolean getPic(){

        // The picture flag defaults to false until it is set.
        return pref.getBoolean(KEY_IMAGE_VIEW,false);
    }

    public void setMemory(int memory){
        editor.putInt(KEY_MEMORY, memory);
        editor.commit();
    }

    public int getMemory(){

        // Memory and both counters default to 1 rather than 0 when unset.
        return pref.getInt(KEY_MEMORY,1);
    }

    public void setMyCounter(int myCounter){
        editor.putInt(KEY_MY_COUNTER, myCounter);
        editor.commit();
    }

    public int getMyCounter(){

        return pref.getInt(KEY_MY_COUNTER,1);
    }
    public void setHCounter(int hCounter){
        editor.putInt(KEY_H_COUNTER, hCounter);
        editor.commit();
    }

    public int getHCounter(){

        return pref.getInt(KEY_H_COUNTER,1);
    }

    public void setAdTf(boolean adTf){
        editor.putBoolean(KEY_AD_TF, adTf);
        editor.commit();
    }

    public boolean getAdTf(){

        // The ad flag defaults to true until it is set.
        return pref.getBoolean(KEY_AD_TF,true);
    }

    public void setFtTf(boolean ftTf){
        editor.putBoolean(KEY_FIRST_TIME_TF, ftTf);
        editor.commit();
    }

    public boolean getFtTf(){

        // The first-time flag defaults to false until it is set.
        return pref.getBoolean(KEY_FIRST_TIME_TF,false);
    }



}

/*
 * Application that exposes itself as a static singleton, sets log output, starts JPush when
 * allowed and starts the chat helper at launch. It keeps the signed-in user in memory, backed by a
 * UserBean table through xUtils DbUtils, and stores contacts keyed by userName. Each data method
 * creates the DbUtils instance on first need, so the database opens lazily. isLogin depends on
 * getUserInfo, so clearing the user through setUserInfo(null) is what signs out.
 */
package com.midetro.iling.comm;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.midetro.iling.comm.bean.ContactsBean;
import com.midetro.iling.comm.bean.FriendsBean;
import com.midetro.iling.comm.bean.HandleBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.easemob.helper.DemoHelper;
import com.midetro.lib.crash.CrashApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;

public class ILCApplication extends CrashApplication {
    /**
     * Gates both JPush initialisation at startup and stopping push in onCrashHandler.
     */
    public static boolean sAllowPush = true;
    /**
     * False by default, so every LogUtils level is switched off when the app starts.
     */
    public static boolean sAllowLogOutput = false;
    /**
     * Null until onCreate runs; getInstance returns this field.
     */
    public static ILCApplication sApp;
    private UserBean usInfo;
    private DbUtils dBUtils;
    private HandleBean handleBean = new HandleBean();

    public HandleBean getHandleBean() {
        return handleBean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // Assigned before init and the helper start, because both are handed sApp.
        sApp = this;

        // 日志输出控制
        allowLogOutput(sAllowLogOutput);

        init();
        DemoHelper.getInstance().init(sApp);
    }

    public void allowLogOutput(boolean allow) {
        LogUtils.allowD = allow;
        LogUtils.allowE = allow;
        LogUtils.allowI = allow;
        LogUtils.allowV = allow;
        LogUtils.allowW = allow;
        LogUtils.allowWtf = allow;
    }

    public void onCrashHandler() {
        if (sAllowPush) {
            JPushInterface.stopPush(this);
        }
    }

    public static ILCApplication getInstance() {
        return sApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Unlike the other data methods this never creates the instance, so it returns null until one
     * of them or a setter has run.
     */
    public DbUtils getdBUtils() {
        if (this.dBUtils != null) {
            return this.dBUtils;
        }
        return null;
    }

    public void setdBUtils(DbUtils dBUtils) {
        this.dBUtils = dBUtils;
    }

    public void setDbUtils(DbUtils dbUtils) {
        this.dBUtils = dbUtils;
    }

    /**
     * The memory copy is set first, so it stays in place even if the database write fails; the
     * table is cleared before saving so only one user row exists.
     */
    public void setUserInfo(final UserBean userInfo) {
        this.usInfo = userInfo;

        if (dBUtils == null)
            dBUtils = DbUtils.create(this);
        try {

            dBUtils.deleteAll(UserBean.class);
            if (userInfo != null)
                dBUtils.save(userInfo);
            else {
                try {
                    // A null user means sign-out: the emptied table is dropped as well.
                    dBUtils.dropTable(UserBean.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            try {
                // On a database error the table is dropped so no stale user row remains.
                dBUtils.dropTable(UserBean.class);
            } catch (DbException ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserBean getUserInfo() {

        // The database is read only while the cached user is null, so after sign-out each call
        // queries again.
        if (usInfo == null) {
            if (dBUtils == null)
                dBUtils = DbUtils.create(this);

            try {
                usInfo = dBUtils.findFirst(UserBean.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return usInfo;
    }

    /**
     * Contacts are matched by userName: an unknown one is inserted, and a known one is rewritten
     * only when its avatar or nickname differs.
     */
    public void setContact(final ContactsBean contact) {

        if (dBUtils == null)
            dBUtils = DbUtils.create(this);
        if (null != contact) {
            try {
                //因为好友表里面有可能没有数据，或者数据有更改，直接更新更新
                ContactsBean oldContact = dBUtils.findFirst(Selector.from(ContactsBean.class).where("userName", "=", contact.getUserName()));
                Log.d("123", (null == oldContact) + "");
                if (null == oldContact) {
                    dBUtils.saveBindingId(contact);
                } else if (!TextUtils.equals(oldContact.getAvatar(), contact.getAvatar()) || !TextUtils.equals(oldContact.getNickName(), contact.getNickName())) {
                    oldContact.setAvatar(contact.getAvatar());
                    oldContact.setNickName(contact.getNickName());
                    // userId is copied along, but a change in userId alone does not trigger an
                    // update.
                    oldContact.setUserId(contact.getUserId());
                    dBUtils.update(oldContact, "nickName");
                    dBUtils.update(oldContact, "avatar");
                    dBUtils.update(oldContact, "userId");
                }
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    //保存和更新好友用户信息数据
    public void setContacts(final LinkedList<FriendsBean> friendList) {
        if (dBUtils == null)
            dBUtils = DbUtils.create(this);

        if (friendList != null) {
            // The try wraps the whole loop, so one database error stops the remaining friends from
            // being saved.
            try {
                for (int i = 0; i < friendList.size(); i++) {
                    FriendsBean friend = friendList.get(i);
                    if (friend != null) {
                        ContactsBean contact = new ContactsBean();
                        contact.setUserId(friend.getUserid());
                        contact.setAvatar(friend.getLogoPath());
                        contact.setNickName(friend.getNickname());
                        contact.setUserName(friend.getUsername());
                        contact.setSex(friend.getSex());
                        //数据是直接保存的，要先删除旧数据，再保存新数据
                        dBUtils.delete(ContactsBean.class, WhereBuilder.b("userName", "=", contact.getUserName()));
                        dBUtils.saveBindingId(contact);
                    }

                }

            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void init() {

        if (sAllowPush) {
            //极光推送的初始化
            // 初始化 JPush
            JPushInterface.setDebugMode(true);
            JPushInterface.init(sApp);
        }
    }

    public ContactsBean getContact(String username) {
        // This empty bean is replaced by the query result and is returned as is only when the
        // query throws.
        ContactsBean contact = new ContactsBean();

        if (dBUtils == null)
            dBUtils = DbUtils.create(this);

        try {
            contact = dBUtils.findFirst(Selector.from(ContactsBean.class).where("userName", "=", username));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return contact;
    }


    /**
     * True when a user is cached or found in the database, so this call may open and read it.
     */
    public boolean isLogin() {
        return ILCApplication.getInstance().getUserInfo() == null ? false : true;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void addActivty(BaseAutoActivity baseAutoActivity) {
    }
}

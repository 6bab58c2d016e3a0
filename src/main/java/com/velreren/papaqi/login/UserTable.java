/*
 * Keeps the signed-in user's profile in one SQLite table, user_tbl, reached through a shared
 * content provider, and reads the newest saved row back. The constructor registers the table with
 * the provider. insertUser turns a UserInfo into ContentValues through buildContentValues and the
 * four encode helpers. queryUser fetches the row with the latest update_time and rebuilds a
 * UserInfo in readUserInfo, splitting the packed VIP fields with firstPart and secondPart.
 * Account, phone and email go through LocalCrypto on the way in, and on the way out only for rows
 * tagged with data version 980, while onCreate and onUpgrade give the provider the schema.
 */
package com.velreren.papaqi.login;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.StringUtils;

/**
 * Extending DebugLog lets insertUser call log(...) without a qualifier. The Table methods at the
 * end supply the provider with the schema, the upgrade steps, the row-match clause and the replace
 * flag for user_tbl.
 */
public class UserTable extends DebugLog implements QiyiContentProvider.Table{
    protected static final String TAG = UserTable.class.getSimpleName();
    /**
     * Every other part of the class refers to a column by its index here: the CREATE statement,
     * buildContentValues, readUserInfo and onUpgrade. Reordering or inserting in the middle would
     * shift every later index and write values into the wrong columns. There are 52 entries, with
     * index 51 being dbDataVersion.
     */
    private static final String[] COLUMNS = {    //每新增字段必须放到表尾
            "id", "userAccount", "userPwd", "currentDayDownloadCount","uid","uname", "cookie_qencry"
            , "deadline", "is_login", "update_time","icon"
            ,"vip_code", "vip_type", "type","vipstatus", "surplus", "etc1", "etc2", "phone", "area_code", "vip_level", "email", "autoRenew"
            , "tennis_vip_type", "tennis_type", "tennis_vip_status", "tennis_surplus", "tennis_vip_level", "tennis_vip_autoRenew", "tennis_vip_deadline", "tennis_vip_code"
            , "tennisPwd"
            , "gender"
            , "fun_vip_type", "fun_type", "fun_vip_status", "fun_surplus", "fun_vip_level", "fun_vip_autoRenew", "fun_vip_deadline", "fun_vip_code"
            , "funPwd"
            , "sport_vip_type", "sport_type", "sport_vip_status", "sport_surplus", "sport_vip_level", "sport_vip_autoRenew", "sport_vip_deadline", "sport_vip_code"
            , "sportPwd"
            , "dbDataVersion"
    };

    /**
     * Built once when the class loads, in COLUMNS order. id, currentDayDownloadCount, is_login and
     * dbDataVersion are integers, update_time is datetime, and the rest are text. Indexes 0 to 17
     * are created only here, while 18 onward are also added by onUpgrade, so a new column needs
     * both an append here and a matching alter there.
     */
    private static final String CREATE_TABLE_SQL = new StringBuffer()
            .append("create table ").append("user_tbl")
            .append("(")
            .append(COLUMNS[0]).append(" integer primary key, ")
            .append(COLUMNS[1]).append(" text, ")
            .append(COLUMNS[2]).append(" text, ")
            .append(COLUMNS[3]).append(" integer, ")
            .append(COLUMNS[4]).append(" text, ")
            .append(COLUMNS[5]).append(" text, ")
            .append(COLUMNS[6]).append(" text,")
            .append(COLUMNS[7]).append(" text,")
            .append(COLUMNS[8]).append(" integer, ")
            .append(COLUMNS[9]).append(" datetime,")
            .append(COLUMNS[10]).append(" text,")
            .append(COLUMNS[11]).append(" text,")
            .append(COLUMNS[12]).append(" text,")
            .append(COLUMNS[13]).append(" text,")
            .append(COLUMNS[14]).append(" text,")
            .append(COLUMNS[15]).append(" text,")
            .append(COLUMNS[16]).append(" text,")
            .append(COLUMNS[17]).append(" text,")
            .append(COLUMNS[18]).append(" text,")
            .append(COLUMNS[19]).append(" text,")
            .append(COLUMNS[20]).append(" text,")
            .append(COLUMNS[21]).append(" text,")
            .append(COLUMNS[22]).append(" text,")
            .append(COLUMNS[23]).append(" text,")
            .append(COLUMNS[24]).append(" text,")
            .append(COLUMNS[25]).append(" text,")
            .append(COLUMNS[26]).append(" text,")
            .append(COLUMNS[27]).append(" text,")
            .append(COLUMNS[28]).append(" text,")
            .append(COLUMNS[29]).append(" text,")
            .append(COLUMNS[30]).append(" text,")
            .append(COLUMNS[31]).append(" text,")
            .append(COLUMNS[32]).append(" text,")
            .append(COLUMNS[33]).append(" text,")
            .append(COLUMNS[34]).append(" text,")
            .append(COLUMNS[35]).append(" text,")
            .append(COLUMNS[36]).append(" text,")
            .append(COLUMNS[37]).append(" text,")
            .append(COLUMNS[38]).append(" text,")
            .append(COLUMNS[39]).append(" text,")
            .append(COLUMNS[40]).append(" text,")
            .append(COLUMNS[41]).append(" text,")
            .append(COLUMNS[42]).append(" text,")
            .append(COLUMNS[43]).append(" text,")
            .append(COLUMNS[44]).append(" text,")
            .append(COLUMNS[45]).append(" text,")
            .append(COLUMNS[46]).append(" text,")
            .append(COLUMNS[47]).append(" text,")
            .append(COLUMNS[48]).append(" text,")
            .append(COLUMNS[49]).append(" text,")
            .append(COLUMNS[50]).append(" text,")
            .append(COLUMNS[51]).append(" integer")
            .append(");")
            .toString();

    /**
     * Used on every call to get a ContentResolver, so queries and inserts go through the provider
     * and never touch the database directly.
     */
    private final Context context;

    public UserTable(Context context){
        this.context = context;
        // The name registered here must equal the one passed to getTableUri in queryUser and
        // insertUser, or those calls would address a different table URI.
        QiyiContentProvider.registerTable(context,"user_tbl",this);
    }


    /**
     * Returns the most recently written user, or a freshly constructed UserInfo when the query
     * fails, the table is empty, or reading the row throws. Callers therefore never get null.
     */
    public UserInfo queryUser(){
        UserInfo currentUser = new UserInfo();
        Cursor cursor = null;
        try {
            // "limit 1" rides inside the sort-order argument, so the provider returns only the row
            // with the greatest update_time. That time is written as yyyy-MM-dd HH:mm:ss: fixed
            // width, largest unit first, so sorting the text sorts it in time order.
            cursor = context.getContentResolver().query(QiyiContentProvider.getTableUri("user_tbl"),
                    COLUMNS,null,null,COLUMNS[9] + " desc limit 1");
        }catch (Throwable e){
            e.printStackTrace();
        }

        if(cursor != null){
            try {
                // moveToNext on an empty result returns false, which keeps the default UserInfo
                // created above.
                if(cursor.moveToNext()){
                    currentUser = readUserInfo(cursor);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                // Closed in finally, so the cursor is released even when readUserInfo throws part
                // way.
                cursor.close();
            }
        }
        return currentUser;
    }

    /**
     * Returns the row id parsed from the Uri the provider hands back. Null input, or any exception
     * from the insert or from parsing that Uri, leaves the result at -1.
     */
    public long insertUser(UserInfo userInfo){
        long ret = -1 ;
        if(userInfo!=null){
            try {
                ret = ContentUris.parseId(context.getContentResolver().insert(
                        QiyiContentProvider.getTableUri("user_tbl"),
                        buildContentValues(userInfo))
                );
            } catch(Exception e){
                e.printStackTrace();
            }

            log(TAG,"ret result is : ",ret);
        }
        return ret;
    }


    /**
     * Flattens a UserInfo into one row's values. A null user gives an empty ContentValues. Columns
     * whose source object is missing are simply not put, so an insert leaves them empty.
     */
    protected ContentValues buildContentValues(UserInfo u) {
        ContentValues contentvalues = new ContentValues();
        if(u != null) {

            // 980: data version whose account, phone and email are stored encrypted
            u.setDbDataVersion(980);
            // The version is also set on the caller's object, so after an insert the in-memory
            // UserInfo reports 980, just as a row read back would.
            contentvalues.put(COLUMNS[51],u.getDbDataVersion());

            // Every write uses id 1 as the primary key.
            contentvalues.put(COLUMNS[0], 1);
            String uname = u.getUserAccount();
            String encrypt;
            // If encryption returns an empty string, the plain account is stored instead. The same
            // fallback applies to phone and email below.
            if(!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(encrypt = org.velreren.basecore.a.LocalCrypto.encrypt(uname))){
                uname = encrypt;
            }
            contentvalues.put(COLUMNS[1], uname);
            contentvalues.put(COLUMNS[10], u.getAvatarUrl());
            contentvalues.put(COLUMNS[19], u.getAreaCode());
            // The two VIP fields status and surplus share one column as "status,surplus", e.g. "a"
            // and "b" become "a,b".
            // Both empty gives "".
            String password = encodeVip(u);
            // userPwd and the tennisPwd, funPwd and sportPwd columns carry these packed pairs.
            // readUserInfo splits them back into status and surplus with firstPart and secondPart.
            contentvalues.put(COLUMNS[2], password);
            String p1 = encodeTennisVip(u);
            contentvalues.put(COLUMNS[31], p1);
            String p2 = encodeFunVip(u);
            contentvalues.put(COLUMNS[41], p2);
            String p3 = encodeSportVip(u);
            contentvalues.put(COLUMNS[50], p3);
            // Written whether or not a login response exists, unlike the block that follows.
            contentvalues.put(COLUMNS[3], u.getCurrentDayDownloadCount());
            // Without a login response, uid, uname, cookie, gender, phone, email and every VIP
            // column are left unset. The packed pair columns above still get "" from the encode
            // helpers.
            if(u.getLoginResponse() != null) {
                contentvalues.put(COLUMNS[4], u.getLoginResponse().userId);
                contentvalues.put(COLUMNS[5], u.getLoginResponse().nickname);
                contentvalues.put(COLUMNS[6], u.getLoginResponse().authcookie);
                // The same icon as the avatar put above, which reads it from this response.
                contentvalues.put(COLUMNS[10], u.getLoginResponse().icon);
                contentvalues.put(COLUMNS[32], u.getLoginResponse().gender);

                String encry;
                String phone = u.getLoginResponse().phone;
                if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(encry = org.velreren.basecore.a.LocalCrypto.encrypt(phone))) {
                    phone = encry;
                }
                contentvalues.put(COLUMNS[18], phone);


                String email = u.getLoginResponse().email;
                String encryEmail;
                if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(encryEmail = org.velreren.basecore.a.LocalCrypto.encrypt(email))) {
                    email = encryEmail;
                }
                contentvalues.put(COLUMNS[21], email);
                // The four VIP blocks each put only vipType, type, level, autoRenew, deadline and
                // code. Their status and surplus go through the packed pair columns instead.
                if(u.getLoginResponse().vip != null){
                    contentvalues.put(COLUMNS[7], u.getLoginResponse().vip.deadline);
                    contentvalues.put(COLUMNS[11], u.getLoginResponse().vip.code);
                    contentvalues.put(COLUMNS[12], u.getLoginResponse().vip.vipType);
                    contentvalues.put(COLUMNS[13], u.getLoginResponse().vip.type);
                    contentvalues.put(COLUMNS[20], u.getLoginResponse().vip.level);
                    contentvalues.put(COLUMNS[22], u.getLoginResponse().vip.autoRenew);
                }
                if(u.getLoginResponse().tennisVip != null){
                    contentvalues.put(COLUMNS[23], u.getLoginResponse().tennisVip.vipType);
                    contentvalues.put(COLUMNS[24], u.getLoginResponse().tennisVip.type);
                    contentvalues.put(COLUMNS[27], u.getLoginResponse().tennisVip.level);
                    contentvalues.put(COLUMNS[28], u.getLoginResponse().tennisVip.autoRenew);
                    contentvalues.put(COLUMNS[29], u.getLoginResponse().tennisVip.deadline);
                    contentvalues.put(COLUMNS[30], u.getLoginResponse().tennisVip.code);
                }
                if(u.getLoginResponse().funVip != null){
                    contentvalues.put(COLUMNS[33], u.getLoginResponse().funVip.vipType);
                    contentvalues.put(COLUMNS[34], u.getLoginResponse().funVip.type);
                    contentvalues.put(COLUMNS[37], u.getLoginResponse().funVip.level);
                    contentvalues.put(COLUMNS[38], u.getLoginResponse().funVip.autoRenew);
                    contentvalues.put(COLUMNS[39], u.getLoginResponse().funVip.deadline);
                    contentvalues.put(COLUMNS[40], u.getLoginResponse().funVip.code);
                }
                if(u.getLoginResponse().sportVip != null){
                    contentvalues.put(COLUMNS[42], u.getLoginResponse().sportVip.vipType);
                    contentvalues.put(COLUMNS[43], u.getLoginResponse().sportVip.type);
                    contentvalues.put(COLUMNS[46], u.getLoginResponse().sportVip.level);
                    contentvalues.put(COLUMNS[47], u.getLoginResponse().sportVip.autoRenew);
                    contentvalues.put(COLUMNS[48], u.getLoginResponse().sportVip.deadline);
                    contentvalues.put(COLUMNS[49], u.getLoginResponse().sportVip.code);
                }
            }

            // Stores the enum's position. readUserInfo maps it back with values()[n], so
            // reordering UserStatus would change what existing rows mean.
            contentvalues.put(COLUMNS[8], Integer.valueOf(u.getUserStatus().ordinal()));
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Local device time at the moment of building. This value is what queryUser sorts on
            // to pick the newest row.
            contentvalues.put(COLUMNS[9], simpledateformat.format(new Date()));
        }
        return contentvalues;
    }

    /**
     * Rebuilds a UserInfo from the cursor's current row. Columns are looked up by name, which
     * works because queryUser projects all of COLUMNS. A null cursor yields an empty UserInfo with
     * no login response.
     */
    protected UserInfo readUserInfo(Cursor cursor){
        UserInfo user = new UserInfo();
        if(cursor != null) {
            // Read before the text fields, because whether account, phone and email are decrypted
            // depends on it.
            final int dbVersion = cursor.getInt(cursor.getColumnIndex(COLUMNS[51]));
            DebugLog.d(TAG,"dbDataVersion:" + dbVersion);
            user.setDbDataVersion(dbVersion);

            String uname = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
            String decrypt;
            // Decryption runs only when the row's version is exactly 980. For any other value, or
            // when decrypt returns empty, the stored text is used unchanged.
            if (dbVersion == 980 && !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(decrypt = org.velreren.basecore.a.LocalCrypto.decrypt(uname))) {
                uname = decrypt;
            }
            user.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(COLUMNS[3])));
            // A stored number outside the enum's range throws here. Inside queryUser that
            // exception is caught, and the caller gets the default UserInfo.
            user.setUserStatus(UserInfo.UserStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMNS[8]))]);
            user.setLoginResponse(new UserInfo.LoginResponse());
            // The account read from userAccount is placed in the response's userPhone field; the
            // phone column fills phone further down.
            user.getLoginResponse().userPhone = uname;
            user.getLoginResponse().userId = cursor.getString(cursor.getColumnIndex(COLUMNS[4]));
            user.getLoginResponse().nickname = cursor.getString(cursor.getColumnIndex(COLUMNS[5]));
            user.getLoginResponse().authcookie = cursor.getString(cursor.getColumnIndex(COLUMNS[6]));
            // COLUMNS[10] gives the icon (the avatar) and COLUMNS[19] the area code, mirroring how
            // buildContentValues writes them.
            user.getLoginResponse().icon = cursor.getString(cursor.getColumnIndex(COLUMNS[10]));
            user.getLoginResponse().gender = cursor.getString(cursor.getColumnIndex(COLUMNS[32]));
            user.getLoginResponse().userAreaCode = cursor.getString(cursor.getColumnIndex(COLUMNS[19]));

            String phone = cursor.getString(cursor.getColumnIndex(COLUMNS[18]));
            String realPhone;
            if(dbVersion == 980 && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(realPhone = org.velreren.basecore.a.LocalCrypto.decrypt(phone))) {
                phone = realPhone;
            }
            user.getLoginResponse().phone = phone;

            String email = cursor.getString(cursor.getColumnIndex(COLUMNS[21]));
            String realEmail;
            if(dbVersion == 980 && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(realEmail = org.velreren.basecore.a.LocalCrypto.decrypt(email))) {
                email = realEmail;
            }
            user.getLoginResponse().email = email;
            // The VIP objects are always created, even when their columns are empty, so callers
            // can read their fields without null checks on the objects themselves.
            user.getLoginResponse().vip = new UserInfo.Vip();
            user.getLoginResponse().vip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[7]));
            user.getLoginResponse().vip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[11]));
            user.getLoginResponse().vip.vipType = cursor.getString(cursor.getColumnIndex(COLUMNS[12]));
            user.getLoginResponse().vip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[13]));
            user.getLoginResponse().vip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[20]));
            user.getLoginResponse().vip.autoRenew = cursor.getString(cursor.getColumnIndex(COLUMNS[22]));
            // For a stored "1,30", status becomes "1" and surplus becomes "30". An empty or
            // missing value gives "" for both.
            user.getLoginResponse().vip.status = firstPart(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
            user.getLoginResponse().vip.surplus = secondPart(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
            user.getLoginResponse().tennisVip = new UserInfo.TennisVip();
            user.getLoginResponse().tennisVip.vipType = cursor.getString(cursor.getColumnIndex(COLUMNS[23]));
            user.getLoginResponse().tennisVip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[24]));
            user.getLoginResponse().tennisVip.status = firstPart(cursor.getString(cursor.getColumnIndex(COLUMNS[31])));
            user.getLoginResponse().tennisVip.surplus = secondPart(cursor.getString(cursor.getColumnIndex(COLUMNS[31])));
            user.getLoginResponse().tennisVip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[27]));
            user.getLoginResponse().tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(COLUMNS[28]));
            user.getLoginResponse().tennisVip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[29]));
            user.getLoginResponse().tennisVip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[30]));

            user.getLoginResponse().funVip = new UserInfo.FunVip();
            user.getLoginResponse().funVip.vipType = cursor.getString(cursor.getColumnIndex(COLUMNS[33]));
            user.getLoginResponse().funVip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[34]));
            user.getLoginResponse().funVip.status = firstPart(cursor.getString(cursor.getColumnIndex(COLUMNS[41])));
            user.getLoginResponse().funVip.surplus = secondPart(cursor.getString(cursor.getColumnIndex(COLUMNS[41])));
            user.getLoginResponse().funVip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[37]));
            user.getLoginResponse().funVip.autoRenew = cursor.getString(cursor.getColumnIndex(COLUMNS[38]));
            user.getLoginResponse().funVip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[39]));
            user.getLoginResponse().funVip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[40]));

            user.getLoginResponse().sportVip = new UserInfo.SportVip();
            user.getLoginResponse().sportVip.vipType = cursor.getString(cursor.getColumnIndex(COLUMNS[42]));
            user.getLoginResponse().sportVip.type = cursor.getString(cursor.getColumnIndex(COLUMNS[43]));
            user.getLoginResponse().sportVip.status = firstPart(cursor.getString(cursor.getColumnIndex(COLUMNS[50])));
            user.getLoginResponse().sportVip.surplus = secondPart(cursor.getString(cursor.getColumnIndex(COLUMNS[50])));
            user.getLoginResponse().sportVip.level = cursor.getString(cursor.getColumnIndex(COLUMNS[46]));
            user.getLoginResponse().sportVip.autoRenew = cursor.getString(cursor.getColumnIndex(COLUMNS[47]));
            user.getLoginResponse().sportVip.deadline = cursor.getString(cursor.getColumnIndex(COLUMNS[48]));
            user.getLoginResponse().sportVip.code = cursor.getString(cursor.getColumnIndex(COLUMNS[49]));
        }

        return user;
    }

    /**
     * Returns the text before the first comma, or "" when there is no comma or it sits at position
     * 0. For example, "1,30" gives "1", ",30" gives "" and "130" gives "". Any exception is
     * swallowed and also yields "".
     */
    private static String firstPart(String s){
        String s1 = "";
        try{
            if(!StringUtils.isEmpty(s) && s.indexOf(",") > 0)
                s1 = s.substring(0, s.indexOf(","));
        }
        catch(Exception exception) { }
        return s1;
    }

    /**
     * Returns everything after the first comma, under the same rule that the comma must not be at
     * position 0. For example, "1,30" gives "30", "1," gives "" and "1,30,5" gives "30,5".
     */
    private static String secondPart(String s){
        String s1 = "";
        try{
            if(!StringUtils.isEmpty(s) && s.indexOf(",") > 0 && s.indexOf(",") < s.length())
                s1 = s.substring(s.indexOf(",") + 1);
        }
        catch(Exception exception)  {}
        return s1;
    }

    /**
     * Packs vip.status and vip.surplus as "status,surplus", for example "1" and "30" give "1,30".
     * It gives "" when the login response or its vip is missing, as well as when both parts are
     * empty.
     */
    private static String encodeVip(UserInfo u){
        String s = "";
        if(u.getLoginResponse() != null && u.getLoginResponse().vip != null) {
            String s1 = u.getLoginResponse().vip.status;
            String s2 = u.getLoginResponse().vip.surplus;
            if(StringUtils.isEmpty(s1) && StringUtils.isEmpty(s2))
                s = "";
            else
                s = (new StringBuilder()).append(s1).append(",").append(s2).toString();
        }
        return s;
    }

    /**
     * Same packing as encodeVip, applied to tennisVip. The result is stored in tennisPwd,
     * COLUMNS[31].
     */
    private static String encodeTennisVip(UserInfo u){
        String s = "";
        if(u.getLoginResponse() != null && u.getLoginResponse().tennisVip != null){
            String s1 = u.getLoginResponse().tennisVip.status;
            String s2 = u.getLoginResponse().tennisVip.surplus;
            if(StringUtils.isEmpty(s1) && StringUtils.isEmpty(s2))
                s = "";
            else
                s = (new StringBuilder()).append(s1).append(",").append(s2).toString();
        }
        return s;
    }

    /**
     * Same packing as encodeVip, applied to funVip. The result is stored in funPwd, COLUMNS[41].
     */
    private static String encodeFunVip(UserInfo u){
        String s = "";
        if(u.getLoginResponse() != null && u.getLoginResponse().funVip != null){
            String s1 = u.getLoginResponse().funVip.status;
            String s2 = u.getLoginResponse().funVip.surplus;
            if(StringUtils.isEmpty(s1) && StringUtils.isEmpty(s2))
                s = "";
            else
                s = (new StringBuilder()).append(s1).append(",").append(s2).toString();
        }
        return s;
    }

    /**
     * Same packing as encodeVip, applied to sportVip. The result is stored in sportPwd,
     * COLUMNS[50].
     */
    private static String encodeSportVip(UserInfo u){
        String s = "";
        if(u.getLoginResponse() != null && u.getLoginResponse().sportVip != null){
            String s1 = u.getLoginResponse().sportVip.status;
            String s2 = u.getLoginResponse().sportVip.surplus;
            if(StringUtils.isEmpty(s1) && StringUtils.isEmpty(s2))
                s = "";
            else
                s = (new StringBuilder()).append(s1).append(",").append(s2).toString();
        }
        return s;
    }

    @Override
    public String getMatchSelection(ContentValues contentvalues){
        // Rows are matched by userAccount. The argument in getMatchSelectionArgs() is taken from the same
        // ContentValues, so for version 980 rows it is the encrypted account.
        return  COLUMNS[1] + " = ?";
    }

    /**
     * A single argument taken from the userAccount value. String.valueOf turns a missing or null
     * account into the text "null".
     */
    @Override
    public String[] getMatchSelectionArgs(ContentValues contentvalues){
        return new String[] {
                String.valueOf(contentvalues.get(COLUMNS[1]))
        };
    }


    /**
     * Adds the columns that older schemas lack, in COLUMNS order. The checks are cumulative rather
     * than exclusive. For example, oldVersion 50 runs every block, while 72 runs only the 73 and
     * 86 blocks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor executor) {
        DebugLog.log(TAG,"oldVersion is: ",oldVersion,"new Version is: "+ newVersion);
        // Each block has its own try, so a failed alter is only logged and later blocks still run.
        // Within one block, the first failure skips the remaining alters of that block.
        if(oldVersion <= 50){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[18] + " text");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table", "user_tbl" ," error!");
            }
        }
        if(oldVersion <= 51){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[19]+ " text");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table", "user_tbl"," error!");
            }
        }
        if(oldVersion <= 64){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[20]+ " text");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table", "user_tbl"," error!");
            }
        }
        // email and autoRenew share one try, so if the first alter fails the second is not
        // attempted.
        if(oldVersion <= 71){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[21]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[22]+ " text");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table", "user_tbl"," error!");
            }
        }
        if(oldVersion <= 73){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[23]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[24]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[25]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[26]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[27]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[28]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[29]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[30]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[31]+ " text");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table", "user_tbl"," error!");
            }
        }
        // dbDataVersion is added last. Rows saved before this upgrade hold no 980 value, so
        // readUserInfo returns their account, phone and email exactly as stored.
        if(oldVersion <= 86){
            try {
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[32]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[33]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[34]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[35]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[36]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[37]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[38]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[39]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[40]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[41]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[42]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[43]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[44]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[45]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[46]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[47]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[48]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[49]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[50]+ " text");
                executor.execSQL(sqLiteDatabase,"alter table user_tbl add column " + COLUMNS[51]+ " integer");
            }catch (Exception e){
                DebugLog.e(TAG,"alter table for dbDataVersion", "user_tbl" ," error!");
            }
        }
    }

    /**
     * A fresh install builds the full table from CREATE_TABLE_SQL, so all 52 columns exist without
     * any onUpgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, QiyiContentProvider.DatabaseHelper.SqlExecutor executor) {
        executor.execSQL(sqLiteDatabase, CREATE_TABLE_SQL);
    }

    /**
     * Always true. It is given to the provider together with the userAccount match from
     * getMatchSelection and getMatchSelectionArgs.
     */
    @Override
    public boolean replacesOnInsert() {
        return true;
    }
}

/*
 * Maps User objects to rows of the SQLite table "User" for greenDAO's AbstractDao. The string id
 * is the primary key, and 26 more nullable TEXT columns follow it. The same column order is
 * written out four times and must stay aligned: the Property ordinals in Properties, the column
 * list in createTable, the 1-based bind indices in both bindValues overloads (ordinal + 1), and
 * the cursor reads in readEntity (offset + ordinal). AbstractDao calls bindValues when it writes
 * an entity, and readKey or readEntity when it turns cursor rows back into objects. createTable
 * and dropTable are static, so schema setup can run before any DAO instance exists.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "User".
 */
public class UserDao extends AbstractDao<User, String> {

    /**
     * The table name is also written literally inside the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "User";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, property name, primary-key flag and column
         * name. Id is the only one flagged true, so it is the key that readKey, getKey and hasKey
         * work with.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        /**
         * An ordinal n is both the position read at cursor offset + n in readEntity and the
         * statement parameter n + 1 in bindValues. For CaId, ordinal 1 is read at offset + 1 and
         * bound at index 2.
         */
        public final static Property CaId = new Property(1, String.class, "caId", false, "caId");
        public final static Property Token = new Property(2, String.class, "token", false, "token");
        public final static Property Guest = new Property(3, String.class, "guest", false, "guest");
        public final static Property Account = new Property(4, String.class, "account", false, "account");
        public final static Property Name = new Property(5, String.class, "name", false, "name");
        public final static Property Cellphone = new Property(6, String.class, "cellphone", false, "cellphone");
        public final static Property Portrait = new Property(7, String.class, "portrait", false, "portrait");
        public final static Property GenderCode = new Property(8, String.class, "genderCode", false, "genderCode");
        public final static Property Major = new Property(9, String.class, "major", false, "major");
        public final static Property IdentificationNumber = new Property(10, String.class, "identificationNumber", false, "identificationNumber");
        public final static Property InstituteNumber = new Property(11, String.class, "instituteNumber", false, "instituteNumber");
        /**
         * Every property, including ones that look numeric or boolean such as Roles, Deleted or
         * GenderCode, is a String and is stored as TEXT. No conversion happens on either read or
         * write.
         */
        public final static Property Roles = new Property(12, String.class, "roles", false, "roles");
        public final static Property Qq = new Property(13, String.class, "qq", false, "qq");
        public final static Property Address = new Property(14, String.class, "address", false, "address");
        public final static Property Email = new Property(15, String.class, "email", false, "email");
        public final static Property College = new Property(16, String.class, "college", false, "college");
        public final static Property City = new Property(17, String.class, "city", false, "city");
        public final static Property ClassNo = new Property(18, String.class, "classNo", false, "classNo");
        public final static Property Deleted = new Property(19, String.class, "deleted", false, "deleted");
        public final static Property Department = new Property(20, String.class, "department", false, "department");
        public final static Property Unit = new Property(21, String.class, "unit", false, "unit");
        public final static Property Comments = new Property(22, String.class, "comments", false, "comments");
        public final static Property NickName = new Property(23, String.class, "nickName", false, "nickName");
        public final static Property Phone = new Property(24, String.class, "phone", false, "phone");
        public final static Property Area = new Property(25, String.class, "area", false, "area");
        /**
         * StudentNo at ordinal 26 is the last of 27 columns. A new property would take ordinal 27,
         * bind index 28 and cursor position offset + 27, and the CREATE TABLE statement would need
         * the matching column.
         */
        public final static Property StudentNo = new Property(26, String.class, "studentNo", false, "studentNo");
    }


    /**
     * The plain DaoConfig supplies the table and column metadata that AbstractDao uses to build
     * its SQL.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the owning DaoSession to AbstractDao.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "User", so running
        // it against an existing table does nothing. With false, it fails if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only id is NOT NULL. An insert whose id was left unbound therefore fails in the
        // database, while every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"User\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"caId\" TEXT," + // 1: caId
                "\"token\" TEXT," + // 2: token
                "\"guest\" TEXT," + // 3: guest
                "\"account\" TEXT," + // 4: account
                "\"name\" TEXT," + // 5: name
                "\"cellphone\" TEXT," + // 6: cellphone
                "\"portrait\" TEXT," + // 7: portrait
                "\"genderCode\" TEXT," + // 8: genderCode
                "\"major\" TEXT," + // 9: major
                "\"identificationNumber\" TEXT," + // 10: identificationNumber
                "\"instituteNumber\" TEXT," + // 11: instituteNumber
                "\"roles\" TEXT," + // 12: roles
                "\"qq\" TEXT," + // 13: qq
                "\"address\" TEXT," + // 14: address
                "\"email\" TEXT," + // 15: email
                "\"college\" TEXT," + // 16: college
                "\"city\" TEXT," + // 17: city
                "\"classNo\" TEXT," + // 18: classNo
                "\"deleted\" TEXT," + // 19: deleted
                "\"department\" TEXT," + // 20: department
                "\"unit\" TEXT," + // 21: unit
                "\"comments\" TEXT," + // 22: comments
                "\"nickName\" TEXT," + // 23: nickName
                "\"phone\" TEXT," + // 24: phone
                "\"area\" TEXT," + // 25: area
                "\"studentNo\" TEXT);"); // 26: studentNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error instead
        // of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"User\"";
        db.execSQL(sql);
    }

    /**
     * Fills a DatabaseStatement with every field of entity, in column order, for AbstractDao's
     * insert and update statements.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement may be reused for several entities. Because null fields are skipped rather
        // than bound, clearing first makes each skipped parameter NULL; without it, a value left
        // over from the previous entity would be written.
        stmt.clearBindings();
 
        // Parameter indices are 1-based, so id (ordinal 0) binds at 1.
        String id = entity.getId();
        if (id != null) {
            // If id is null, parameter 1 stays NULL and an insert is rejected by the NOT NULL
            // primary key.
            stmt.bindString(1, id);
        }
 
        String caId = entity.getCaId();
        if (caId != null) {
            stmt.bindString(2, caId);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
 
        String guest = entity.getGuest();
        if (guest != null) {
            stmt.bindString(4, guest);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(5, account);
        }
 
        // name has ordinal 5, so it binds at 6.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(7, cellphone);
        }
 
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(8, portrait);
        }
 
        String genderCode = entity.getGenderCode();
        if (genderCode != null) {
            stmt.bindString(9, genderCode);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(10, major);
        }
 
        String identificationNumber = entity.getIdentificationNumber();
        if (identificationNumber != null) {
            stmt.bindString(11, identificationNumber);
        }
 
        String instituteNumber = entity.getInstituteNumber();
        if (instituteNumber != null) {
            stmt.bindString(12, instituteNumber);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(13, roles);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(14, qq);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        String college = entity.getCollege();
        if (college != null) {
            stmt.bindString(17, college);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(18, city);
        }
 
        String classNo = entity.getClassNo();
        if (classNo != null) {
            stmt.bindString(19, classNo);
        }
 
        // deleted is ordinal 19 and binds at 20; it is written as plain text like every other
        // field.
        String deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindString(20, deleted);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(21, department);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(22, unit);
        }
 
        String comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(23, comments);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(24, nickName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(25, phone);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(26, area);
        }
 
        // studentNo, ordinal 26, is the last parameter at index 27. The statement's column count
        // must match this.
        String studentNo = entity.getStudentNo();
        if (studentNo != null) {
            stmt.bindString(27, studentNo);
        }
    }

    /**
     * Performs the same mapping as the DatabaseStatement overload, but on Android's
     * SQLiteStatement. The two must list identical fields and indices, or rows written through one
     * path would differ from the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, User entity) {
        // Clears leftover parameters from earlier executions for the same reason as in the
        // DatabaseStatement overload.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String caId = entity.getCaId();
        if (caId != null) {
            stmt.bindString(2, caId);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
 
        String guest = entity.getGuest();
        if (guest != null) {
            stmt.bindString(4, guest);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(5, account);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(7, cellphone);
        }
 
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(8, portrait);
        }
 
        String genderCode = entity.getGenderCode();
        if (genderCode != null) {
            stmt.bindString(9, genderCode);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(10, major);
        }
 
        String identificationNumber = entity.getIdentificationNumber();
        if (identificationNumber != null) {
            stmt.bindString(11, identificationNumber);
        }
 
        String instituteNumber = entity.getInstituteNumber();
        if (instituteNumber != null) {
            stmt.bindString(12, instituteNumber);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(13, roles);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(14, qq);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        String college = entity.getCollege();
        if (college != null) {
            stmt.bindString(17, college);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(18, city);
        }
 
        String classNo = entity.getClassNo();
        if (classNo != null) {
            stmt.bindString(19, classNo);
        }
 
        String deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindString(20, deleted);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(21, department);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(22, unit);
        }
 
        String comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(23, comments);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(24, nickName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(25, phone);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(26, area);
        }
 
        // Last parameter, index 27, same as in the other overload.
        String studentNo = entity.getStudentNo();
        if (studentNo != null) {
            stmt.bindString(27, studentNo);
        }
    }

    /**
     * Reads only the primary key from the row. offset is the cursor column where this table's
     * columns begin, which is nonzero when they follow other columns in the row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL id column yields null instead of the string form of NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Creates an empty User and fills it through the three-argument overload, so the column
     * mapping exists in one place only.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Copies one cursor row into an existing entity through its setters. Every field is
     * overwritten, and NULL columns become null. With offset 5, for example, id is read from
     * column 5 and studentNo from column 31.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each read checks isNull first, so SQL NULL becomes Java null rather than whatever
        // getString returns for a NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCellphone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPortrait(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGenderCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMajor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdentificationNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInstituteNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRoles(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQq(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCollege(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCity(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClassNo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // deleted comes from offset + 19, matching its ordinal 19 and bind index 20.
        entity.setDeleted(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDepartment(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUnit(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setComments(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNickName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPhone(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setArea(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // studentNo at offset + 26 is the last column read; a row shorter than offset + 27 columns
        // cannot be read.
        entity.setStudentNo(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }

    /**
     * The key is the string id the entity already carries, not SQLite's rowid. rowId is therefore
     * ignored and the id is returned unchanged.
     */
    @Override
    public final String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getId();
    }

    /**
     * Unlike hasKey, this tolerates a null entity and reports a null key for it.
     */
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so callers must pass a non-null User. An entity whose id was
     * never set reports false.
     */
    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that User objects are mutable, which matches readEntity(Cursor, User, int)
     * refilling an existing instance through its setters.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}

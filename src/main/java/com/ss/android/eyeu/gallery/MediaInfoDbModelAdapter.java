package com.ss.android.eyeu.gallery;

import com.raizlabs.android.dbflow.sql.language.a.a_2;
import com.raizlabs.android.dbflow.sql.language.a.b;
import com.raizlabs.android.dbflow.sql.language.a.c;
import com.raizlabs.android.dbflow.sql.language.l;
import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.structure.d;
import com.raizlabs.android.dbflow.structure.database.g;
import com.raizlabs.android.dbflow.structure.database.h;
import com.raizlabs.android.dbflow.structure.database.i;

/**
 * Maps MediaInfoDbModel onto the `MediaInfoDBModel` table. The column order here must match the
 * SQL strings below.
 */
public final class MediaInfoDbModelAdapter extends d {
	public static final c<Long> ID =
	new c<Long>(MediaInfoDbModel.class, "id");

	public static final c<String> PATH =
	new c<String>(MediaInfoDbModel.class, "path");

	public static final c<String> ORIGINAL_PATH =
	new c<String>(MediaInfoDbModel.class, "original_path");

	public static final c<String> MEDIA_INFO =
	new c<String>(MediaInfoDbModel.class, "media_info");

	public static final c<Integer> STATUS =
	new c<Integer>(MediaInfoDbModel.class, "status");

	/**
	 * Same order as the table columns: id, path, original_path, media_info, status.
	 */
	public static final a_2[] ALL_COLUMN_PROPERTIES = {
	ID,
	PATH,
	ORIGINAL_PATH,
	MEDIA_INFO,
	STATUS
	};

	/**
	 * A non-unique index on path.
	 */
	public static final b<MediaInfoDbModel> PATH_INDEX =
	new b<MediaInfoDbModel>("pathIndex", false, MediaInfoDbModel.class, PATH);

	@Override
	public Object a() {
		return newInstance();
	}

	@Override
	public void a(g statement, Object model) {
		bindUpdateValues(statement, (MediaInfoDbModel) model);
	}

	@Override
	public void a(g statement, Object model, int start) {
		bindValues(statement, (MediaInfoDbModel) model, start);
	}

	@Override
	public void a(i cursor, Object model) {
		loadFromCursor(cursor, (MediaInfoDbModel) model);
	}

	@Override
	public void a(Object model, Number id) {
		setId((MediaInfoDbModel) model, id);
	}

	@Override
	public boolean b(Object model, h wrapper) {
		return exists((MediaInfoDbModel) model, wrapper);
	}

	@Override
	public Number c(Object model) {
		return getId((MediaInfoDbModel) model);
	}

	@Override
	public void c(g statement, Object model) {
		bindInsertValues(statement, (MediaInfoDbModel) model);
	}

	@Override
	public l e(Object model) {
		return getPrimaryConditionClause((MediaInfoDbModel) model);
	}

	@Override
	public final Class<MediaInfoDbModel> l() {
		return MediaInfoDbModel.class;
	}

	@Override
	public final String b() {
		return "`MediaInfoDBModel`";
	}

	public final MediaInfoDbModel newInstance() {
		return new MediaInfoDbModel();
	}

	public final void setId(MediaInfoDbModel model, Number id) {
		model.id = id.longValue();
	}

	public final Number getId(MediaInfoDbModel model) {
		return model.id;
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.c.b<MediaInfoDbModel> f() {
		return new com.raizlabs.android.dbflow.sql.c.a_2<MediaInfoDbModel>();
	}

	/**
	 * Binds path, originalPath, mediaInfo and status at start+1 through start+4. Passing start 0
	 * fits the four-column insert, which leaves id to AUTOINCREMENT.
	 */
	public final void bindValues(g wrapper, MediaInfoDbModel model, int start) {
		wrapper.b(start + 1, model.path);
		wrapper.b(start + 2, model.originalPath);
		wrapper.b(start + 3, model.mediaInfo);
		wrapper.a(start + 4, model.status);
	}

	/**
	 * Id is bound at 1 and the other columns at 2 to 5, matching the five-column insert that
	 * writes id explicitly.
	 */
	public final void bindInsertValues(g insertStmt, MediaInfoDbModel model) {
		insertStmt.a(1,model.id);
		bindValues(insertStmt, model, 1);
	}

	/**
	 * Parameter 1 sets id, parameters 2 to 5 set the other columns, and parameter 6 is the WHERE
	 * id.
	 */
	public final void bindUpdateValues(g updateStmt, MediaInfoDbModel model) {
		updateStmt.a(1,model.id);
		updateStmt.b(2, model.path);
		updateStmt.b(3, model.originalPath);
		updateStmt.b(4, model.mediaInfo);
		updateStmt.a(5, model.status);
		updateStmt.a(6,model.id);
	}

	@Override
	public final String h() {
		return "INSERT INTO `MediaInfoDBModel`(`path`,`original_path`,`media_info`,`status`) VALUES (?,?,?,?)";
	}

	@Override
	public final String i() {
		return "INSERT INTO `MediaInfoDBModel`(`id`,`path`,`original_path`,`media_info`,`status`) VALUES (?,?,?,?,?)";
	}

	@Override
	public final String j() {
		return "UPDATE `MediaInfoDBModel` SET `id`=?,`path`=?,`original_path`=?,`media_info`=?,`status`=? WHERE `id`=?";
	}

	@Override
	public final String g() {
		return "CREATE TABLE IF NOT EXISTS `MediaInfoDBModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `original_path` TEXT, `media_info` TEXT, `status` INTEGER)";
	}

	public final void loadFromCursor(i cursor, MediaInfoDbModel model) {
		// The cursor columns are read by name, so they must match the names in the CREATE TABLE
		// statement.
		model.id = cursor.c("id");
		model.path = cursor.a("path");
		model.originalPath = cursor.a("original_path");
		model.mediaInfo = cursor.a("media_info");
		model.status = cursor.b("status");
	}

	/**
	 * An id of 0 or less means the row was never saved, so it is reported as missing without
	 * querying the database.
	 */
	public final boolean exists(MediaInfoDbModel model, h wrapper) {
		return model.id > 0
	 && n.b().a(MediaInfoDbModel.class).a(new m[]{getPrimaryConditionClause(model)}).c(wrapper);
	}

	public final l getPrimaryConditionClause(MediaInfoDbModel model) {
		l clause = l.h();
		clause.a(ID.a(model.id));
		return clause;
	}


	public MediaInfoDbModelAdapter(com.raizlabs.android.dbflow.config.b databaseHolder) {
		super(databaseHolder);
	}
}

/*
 * Maps MediaInfoDbModel objects to and from the MediaInfoDBModel table for DBFlow. It supplies the
 * SQL to create the table and to insert and update rows, binds model fields to statement
 * parameters, and fills models from cursor columns. Each Object-typed override casts its argument
 * and delegates to the typed method of the same purpose below. Rows are keyed by an
 * auto-incremented id, which updateAutoIncrement writes back into the model through setId.
 */
package com.ss.android.eyeu.gallery;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class MediaInfoDbModelAdapter extends ModelAdapter {
	public static final Property<Long> ID =
	new Property<Long>(MediaInfoDbModel.class, "id");

	public static final Property<String> PATH =
	new Property<String>(MediaInfoDbModel.class, "path");

	public static final Property<String> ORIGINAL_PATH =
	new Property<String>(MediaInfoDbModel.class, "original_path");

	public static final Property<String> MEDIA_INFO =
	new Property<String>(MediaInfoDbModel.class, "media_info");

	public static final Property<Integer> STATUS =
	new Property<Integer>(MediaInfoDbModel.class, "status");

	/**
	 * Lists the five columns in the same order as the creation query.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {
	ID,
	PATH,
	ORIGINAL_PATH,
	MEDIA_INFO,
	STATUS
	};

	/**
	 * Describes a non-unique index named pathIndex over the path column.
	 */
	public static final IndexProperty<MediaInfoDbModel> PATH_INDEX =
	new IndexProperty<MediaInfoDbModel>("pathIndex", false, MediaInfoDbModel.class, PATH);

	@Override
	public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
		bindUpdateValues(statement, (MediaInfoDbModel) model);
	}

	@Override
	public void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
		bindValues(statement, (MediaInfoDbModel) model, start);
	}

	@Override
	public void loadFromCursor(FlowCursor cursor, Object model) {
		loadFromCursor(cursor, (MediaInfoDbModel) model);
	}

	@Override
	public void updateAutoIncrement(Object model, Number id) {
		setId((MediaInfoDbModel) model, id);
	}

	@Override
	public boolean exists(Object model, DatabaseWrapper wrapper) {
		return exists((MediaInfoDbModel) model, wrapper);
	}

	@Override
	public Number getAutoIncrementingId(Object model) {
		return getId((MediaInfoDbModel) model);
	}

	@Override
	public void bindToInsertStatement(DatabaseStatement statement, Object model) {
		bindInsertValues(statement, (MediaInfoDbModel) model);
	}

	@Override
	public OperatorGroup getPrimaryConditionClause(Object model) {
		return getPrimaryConditionClause((MediaInfoDbModel) model);
	}

	@Override
	public final Class<MediaInfoDbModel> getModelClass() {
		return MediaInfoDbModel.class;
	}

	@Override
	public final String getTableName() {
		return "`MediaInfoDBModel`";
	}

	public final MediaInfoDbModel newInstance() {
		return new MediaInfoDbModel();
	}

	/**
	 * Stores the key handed over as a Number as a long in the model.
	 */
	public final void setId(MediaInfoDbModel model, Number id) {
		model.id = id.longValue();
	}

	public final Number getId(MediaInfoDbModel model) {
		return model.id;
	}

	/**
	 * Uses an auto-increment saver, which pairs with getAutoIncrementingId and updateAutoIncrement
	 * for handling the id.
	 */
	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<MediaInfoDbModel> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<MediaInfoDbModel>();
	}

	/**
	 * Binds the four non-key columns at positions start+1 to start+4. For example, with start 1,
	 * path goes to 2, originalPath to 3, mediaInfo to 4 and status to 5, leaving position 1 for
	 * the id.
	 */
	public final void bindValues(DatabaseStatement wrapper, MediaInfoDbModel model, int start) {
		wrapper.bindStringOrNull(start + 1, model.path);
		wrapper.bindStringOrNull(start + 2, model.originalPath);
		wrapper.bindStringOrNull(start + 3, model.mediaInfo);
		wrapper.bindLong(start + 4, model.status);
	}

	/**
	 * Fills the five placeholders of getCompiledStatementQuery: the id at 1, then bindValues with
	 * start 1 fills positions 2 through 5.
	 */
	public final void bindInsertValues(DatabaseStatement insertStmt, MediaInfoDbModel model) {
		insertStmt.bindLong(1,model.id);
		bindValues(insertStmt, model, 1);
	}

	/**
	 * Fills the six placeholders of getUpdateStatementQuery. The id is bound at 1 for the SET list
	 * and again at 6 for the WHERE clause, so the row keeps its key while the other columns are
	 * rewritten.
	 */
	public final void bindUpdateValues(DatabaseStatement updateStmt, MediaInfoDbModel model) {
		updateStmt.bindLong(1,model.id);
		updateStmt.bindStringOrNull(2, model.path);
		updateStmt.bindStringOrNull(3, model.originalPath);
		updateStmt.bindStringOrNull(4, model.mediaInfo);
		updateStmt.bindLong(5, model.status);
		updateStmt.bindLong(6,model.id);
	}

	/**
	 * Leaves out the id column so the database assigns it, which leaves four placeholders.
	 */
	@Override
	public final String getInsertStatementQuery() {
		return "INSERT INTO `MediaInfoDBModel`(`path`,`original_path`,`media_info`,`status`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `MediaInfoDBModel`(`id`,`path`,`original_path`,`media_info`,`status`) VALUES (?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `MediaInfoDBModel` SET `id`=?,`path`=?,`original_path`=?,`media_info`=?,`status`=? WHERE `id`=?";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS lets this run against a database that already has the table without
		// failing. The id column is the auto-incrementing primary key.
		return "CREATE TABLE IF NOT EXISTS `MediaInfoDBModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `original_path` TEXT, `media_info` TEXT, `status` INTEGER)";
	}

	/**
	 * Reads each column by name, falling back to the cursor's default value when a column is null
	 * or missing.
	 */
	public final void loadFromCursor(FlowCursor cursor, MediaInfoDbModel model) {
		model.id = cursor.getLongOrDefault("id");
		model.path = cursor.getStringOrDefault("path");
		model.originalPath = cursor.getStringOrDefault("original_path");
		model.mediaInfo = cursor.getStringOrDefault("media_info");
		model.status = cursor.getIntOrDefault("status");
	}

	/**
	 * An id of zero or less counts as never saved, so no query runs. Otherwise a count query on
	 * the primary-key clause decides whether the row exists.
	 */
	public final boolean exists(MediaInfoDbModel model, DatabaseWrapper wrapper) {
		return model.id > 0
	 && SQLite.selectCountOf().from(MediaInfoDbModel.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
	}

	/**
	 * Builds the clause id = model.id, which exists uses to find the row.
	 */
	public final OperatorGroup getPrimaryConditionClause(MediaInfoDbModel model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(ID.eq(model.id));
		return clause;
	}


	public MediaInfoDbModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
		super(databaseHolder);
	}
}

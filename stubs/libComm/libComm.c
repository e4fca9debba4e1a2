/*
 * Stand-in for the native library libComm that com.chen.servebase.AndroidClientWrap loads from
 * /libComm.so: the native side of com.chen.sql.SqlLite and com.chen.sql.Cursor, written over the
 * system SQLite. A query result is kept as one flat array of cells, the column names first and
 * then the rows, each cell the column's text (or blob) bytes, NULL for SQL NULL.
 * One SqlLite is shared by the server's threads: a call holds the object's monitor (one for every
 * loaded copy) while it uses the connection, so no thread uses a connection that closeDB has
 * closed: it finds the cleared handle instead.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int count;
	int cap;
	int *lens;
	unsigned char **cells;
} Result;

static jfieldID fDb, fErr, fAddr, fColumn, fRow;
static jmethodID mLong, mDouble, mBool;

static sqlite3 *getDb(JNIEnv *env, jobject self) {
	return (sqlite3 *) (intptr_t) (*env)->GetLongField(env, self, fDb);
}

static int setErr(JNIEnv *env, jobject self, int rc) {
	(*env)->SetIntField(env, self, fErr, rc);
	return rc;
}

static void init(JNIEnv *env, jclass sql, jclass c) {
	fDb = (*env)->GetFieldID(env, sql, "db", "J");
	fErr = (*env)->GetFieldID(env, sql, "err", "I");
	fAddr = (*env)->GetFieldID(env, c, "addr", "J");
	fColumn = (*env)->GetFieldID(env, c, "column", "I");
	fRow = (*env)->GetFieldID(env, c, "row", "I");
	c = (*env)->FindClass(env, "java/lang/Number");
	mLong = (*env)->GetMethodID(env, c, "longValue", "()J");
	mDouble = (*env)->GetMethodID(env, c, "doubleValue", "()D");
	c = (*env)->FindClass(env, "java/lang/Boolean");
	mBool = (*env)->GetMethodID(env, c, "booleanValue", "()Z");
}

/*
 * The server loads a fresh copy of this library at each start (AndroidClientWrap), and a native
 * method not called before may bind to the newest copy: each copy looks its ids up when loaded.
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
		return JNI_ERR;
	}
	jclass sql = (*env)->FindClass(env, "com/chen/sql/SqlLite");
	jclass cursor = sql ? (*env)->FindClass(env, "com/chen/sql/Cursor") : NULL;
	if (cursor) {
		init(env, sql, cursor);
	} else {
		(*env)->ExceptionClear(env);
	}
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_chen_sql_SqlLite_initJni(JNIEnv *env, jobject self, jobject cursor, jobject n, jobject b) {
	init(env, (*env)->GetObjectClass(env, self), (*env)->GetObjectClass(env, cursor));
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_openDB(JNIEnv *env, jobject self, jstring path) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	sqlite3 *db = NULL;
	(*env)->MonitorEnter(env, self);
	int rc = sqlite3_open_v2(p, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE | SQLITE_OPEN_FULLMUTEX, NULL);
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (rc == SQLITE_OK) {
		/* the file is read lazily: touch the schema so a file that is no database shows now */
		rc = sqlite3_exec(db, "SELECT count(*) FROM sqlite_master", NULL, NULL, NULL);
	}
	if (rc != SQLITE_OK) {
		sqlite3_close(db);
		db = NULL;
	}
	(*env)->SetLongField(env, self, fDb, (jlong) (intptr_t) db);
	(*env)->MonitorExit(env, self);
	return setErr(env, self, rc);
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_closeDB(JNIEnv *env, jobject self) {
	(*env)->MonitorEnter(env, self);
	sqlite3 *db = getDb(env, self);
	int rc = db ? sqlite3_close_v2(db) : SQLITE_OK;
	(*env)->SetLongField(env, self, fDb, 0);
	(*env)->MonitorExit(env, self);
	return setErr(env, self, rc);
}

JNIEXPORT jstring JNICALL Java_com_chen_sql_SqlLite_getErrMsg(JNIEnv *env, jobject self) {
	(*env)->MonitorEnter(env, self);
	sqlite3 *db = getDb(env, self);
	jstring ret = (*env)->NewStringUTF(env, db ? sqlite3_errmsg(db) : "database not open");
	(*env)->MonitorExit(env, self);
	return ret;
}

static int exec(JNIEnv *env, jobject self, const char *sql) {
	(*env)->MonitorEnter(env, self);
	sqlite3 *db = getDb(env, self);
	int rc = db ? sqlite3_exec(db, sql, NULL, NULL, NULL) : SQLITE_MISUSE;
	(*env)->MonitorExit(env, self);
	return setErr(env, self, rc);
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_runSql(JNIEnv *env, jobject self, jstring sql) {
	const char *s = (*env)->GetStringUTFChars(env, sql, NULL);
	int rc = exec(env, self, s);
	(*env)->ReleaseStringUTFChars(env, sql, s);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_jniBeginTransaction(JNIEnv *env, jobject self) {
	return exec(env, self, "BEGIN");
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_jniCommitTransaction(JNIEnv *env, jobject self) {
	return exec(env, self, "COMMIT");
}

static int prepare(JNIEnv *env, jobject self, jstring sql, sqlite3_stmt **st) {
	sqlite3 *db = getDb(env, self);
	if (!db) {
		return SQLITE_MISUSE;
	}
	const jchar *s = (*env)->GetStringChars(env, sql, NULL);
	int rc = sqlite3_prepare16_v2(db, s, (*env)->GetStringLength(env, sql) * 2, st, NULL);
	(*env)->ReleaseStringChars(env, sql, s);
	return rc;
}

/* Binds arg i as its type code says (SqlLiteTool.TYPE_*); a byte array is bound as a blob. */
static int bind(JNIEnv *env, sqlite3_stmt *st, int i, jbyte type, jobject arg) {
	if (arg == NULL) {
		return sqlite3_bind_null(st, i);
	}
	switch (type) {
	case 1: /* long */
	case 2: /* int, short, byte */
		return sqlite3_bind_int64(st, i, (*env)->CallLongMethod(env, arg, mLong));
	case 3:
		return sqlite3_bind_double(st, i, (*env)->CallDoubleMethod(env, arg, mDouble));
	case 6:
		return sqlite3_bind_int(st, i, (*env)->CallBooleanMethod(env, arg, mBool) ? 1 : 0);
	case 4: {
		const jchar *s = (*env)->GetStringChars(env, (jstring) arg, NULL);
		int rc = sqlite3_bind_text16(st, i, s, (*env)->GetStringLength(env, (jstring) arg) * 2, SQLITE_TRANSIENT);
		(*env)->ReleaseStringChars(env, (jstring) arg, s);
		return rc;
	}
	default: {
		jclass bytes = (*env)->FindClass(env, "[B");
		if ((*env)->IsInstanceOf(env, arg, bytes)) {
			jsize len = (*env)->GetArrayLength(env, (jbyteArray) arg);
			jbyte *b = (*env)->GetByteArrayElements(env, (jbyteArray) arg, NULL);
			int rc = sqlite3_bind_blob(st, i, b, len, SQLITE_TRANSIENT);
			(*env)->ReleaseByteArrayElements(env, (jbyteArray) arg, b, JNI_ABORT);
			return rc;
		}
		return sqlite3_bind_null(st, i);
	}
	}
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_runSqlWithArg(JNIEnv *env, jobject self, jstring sql, jbyteArray types,
		jobjectArray args) {
	sqlite3_stmt *st = NULL;
	(*env)->MonitorEnter(env, self);
	int rc = prepare(env, self, sql, &st);
	if (rc == SQLITE_OK && st != NULL) {
		int n = types == NULL || args == NULL ? 0 : (*env)->GetArrayLength(env, types);
		jbyte *t = n > 0 ? (*env)->GetByteArrayElements(env, types, NULL) : NULL;
		for (int i = 0; i < n && rc == SQLITE_OK; i++) {
			jobject arg = (*env)->GetObjectArrayElement(env, args, i);
			rc = bind(env, st, i + 1, t[i], arg);
			(*env)->DeleteLocalRef(env, arg);
		}
		if (t) {
			(*env)->ReleaseByteArrayElements(env, types, t, JNI_ABORT);
		}
		while (rc == SQLITE_OK && (rc = sqlite3_step(st)) == SQLITE_ROW) {
			rc = SQLITE_OK;
		}
	}
	sqlite3_finalize(st);
	(*env)->MonitorExit(env, self);
	return setErr(env, self, rc);
}

static void addCell(Result *r, const void *data, int len) {
	if (r->count == r->cap) {
		r->cap = r->cap ? r->cap * 2 : 64;
		r->cells = realloc(r->cells, r->cap * sizeof(*r->cells));
		r->lens = realloc(r->lens, r->cap * sizeof(*r->lens));
	}
	unsigned char *cell = NULL;
	if (data != NULL) {
		cell = malloc(len > 0 ? len : 1);
		memcpy(cell, data, len);
	}
	r->cells[r->count] = cell;
	r->lens[r->count++] = len;
}

static void freeResult(Result *r) {
	for (int i = 0; i < r->count; i++) {
		free(r->cells[i]);
	}
	free(r->cells);
	free(r->lens);
	free(r);
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_querySql(JNIEnv *env, jobject self, jstring sql, jobject cursor) {
	sqlite3_stmt *st = NULL;
	(*env)->MonitorEnter(env, self);
	int rc = prepare(env, self, sql, &st);
	if (rc != SQLITE_OK || st == NULL) {
		sqlite3_finalize(st);
		(*env)->MonitorExit(env, self);
		return setErr(env, self, rc == SQLITE_OK ? SQLITE_MISUSE : rc);
	}
	Result *r = calloc(1, sizeof(Result));
	int column = sqlite3_column_count(st);
	int row = 0;
	for (int i = 0; i < column; i++) {
		const char *name = sqlite3_column_name(st, i);
		addCell(r, name, name ? strlen(name) : 0);
	}
	while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
		for (int i = 0; i < column; i++) {
			int type = sqlite3_column_type(st, i);
			const void *data = type == SQLITE_NULL ? NULL
					: type == SQLITE_BLOB ? sqlite3_column_blob(st, i) : (const void *) sqlite3_column_text(st, i);
			addCell(r, data == NULL && type != SQLITE_NULL ? "" : data, sqlite3_column_bytes(st, i));
		}
		row++;
	}
	sqlite3_finalize(st);
	(*env)->MonitorExit(env, self);
	if (rc != SQLITE_DONE) {
		freeResult(r);
		return setErr(env, self, rc);
	}
	(*env)->SetLongField(env, cursor, fAddr, (jlong) (intptr_t) r);
	(*env)->SetIntField(env, cursor, fColumn, column);
	(*env)->SetIntField(env, cursor, fRow, row);
	return setErr(env, self, SQLITE_OK);
}

JNIEXPORT jbyteArray JNICALL Java_com_chen_sql_SqlLite_jniGetData(JNIEnv *env, jobject self, jlong addr, jint index) {
	Result *r = (Result *) (intptr_t) addr;
	if (r == NULL || index < 0 || index >= r->count || r->cells[index] == NULL) {
		return NULL;
	}
	jbyteArray ret = (*env)->NewByteArray(env, r->lens[index]);
	(*env)->SetByteArrayRegion(env, ret, 0, r->lens[index], (const jbyte *) r->cells[index]);
	return ret;
}

JNIEXPORT void JNICALL Java_com_chen_sql_SqlLite_jniCloseCursor(JNIEnv *env, jobject self, jlong addr) {
	if (addr != 0) {
		freeResult((Result *) (intptr_t) addr);
	}
}

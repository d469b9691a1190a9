/*
 * Implements the app's Room database. The SQLite open helper's callback creates, drops and checks
 * the schema of four track tables. The class also tracks changes to those tables, empties them all
 * in one transaction, and hands out one lazily built DAO per data access interface. Schema
 * creation and validation run through the RoomOpenHelper delegate when the helper opens the file.
 * In onOpen the opened database is stored and the invalidation tracker is started before any
 * registered callback runs. The four DAO fields are the only state this class holds, and each is
 * filled at most once under the instance lock.
 */
package ru.cyvomex.vammus.data.repository.db.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import ru.cyvomex.vammus.data.repository.db.dao.CacheDAO;
import ru.cyvomex.vammus.data.repository.db.dao.CacheDAO_Impl;
import ru.cyvomex.vammus.data.repository.db.dao.OfflineSearchDAO;
import ru.cyvomex.vammus.data.repository.db.dao.OfflineSearchDAO_Impl;
import ru.cyvomex.vammus.data.repository.db.dao.OnlineTrackDAO;
import ru.cyvomex.vammus.data.repository.db.dao.OnlineTrackDAO_Impl;
import ru.cyvomex.vammus.data.repository.db.dao.TrackDAO;
import ru.cyvomex.vammus.data.repository.db.dao.TrackDAO_Impl;

public class AppDatabase_Impl extends AppDatabase {
	/**
	 * Lazily created DAOs, one field per interface. Each is volatile so that the unlocked first
	 * read in its getter sees an object fully built inside the synchronized block.
	 */
	private volatile TrackDAO _trackDAO;
	
	private volatile CacheDAO _cacheDAO;
	
	private volatile OfflineSearchDAO _offlineSearchDAO;
	
	private volatile OnlineTrackDAO _onlineTrackDAO;
	
	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The delegate is built for schema version 1. The two strings after it are the identity
		// hashes RoomOpenHelper checks against room_master_table; the first is the same value
		// createAllTables stores there.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Every table has an INTEGER id primary key and a unique index on trackId. A plain
				// INSERT of a second row with the same trackId into the same table therefore
				// fails, while SQLite lets several NULL trackIds coexist.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `MusicTable` (`id` INTEGER NOT NULL, `userId` TEXT, `trackId` TEXT, `artist` TEXT, `name` TEXT, `duration` INTEGER NOT NULL, `urlAudio` TEXT, `urlImage` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE UNIQUE INDEX `index_MusicTable_trackId` ON `MusicTable` (`trackId`)");
				// DownloadTable repeats the eight MusicTable columns and adds a non-null status
				// and a nullable savedPath. Column order is free here because validateMigration
				// compares columns by name.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTable` (`status` INTEGER NOT NULL, `savedPath` TEXT, `id` INTEGER NOT NULL, `userId` TEXT, `trackId` TEXT, `artist` TEXT, `name` TEXT, `duration` INTEGER NOT NULL, `urlAudio` TEXT, `urlImage` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE UNIQUE INDEX `index_DownloadTable_trackId` ON `DownloadTable` (`trackId`)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `OnlineSearchTable` (`id` INTEGER NOT NULL, `userId` TEXT, `trackId` TEXT, `artist` TEXT, `name` TEXT, `duration` INTEGER NOT NULL, `urlAudio` TEXT, `urlImage` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE UNIQUE INDEX `index_OnlineSearchTable_trackId` ON `OnlineSearchTable` (`trackId`)");
				// OfflineSearchTable keeps only id and trackId, with no track details.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineSearchTable` (`id` INTEGER NOT NULL, `trackId` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE UNIQUE INDEX `index_OfflineSearchTable_trackId` ON `OfflineSearchTable` (`trackId`)");
				// The identity hash lives in a single row with the fixed id 42. INSERT OR REPLACE
				// overwrites that row rather than adding another when the tables are created
				// again.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"409ff67ad7a8ccf721e26fc97695b4d8\")");
			}
			
			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only the four entity tables are dropped. room_master_table stays, and
				// createAllTables overwrites its row later.
				_db.execSQL("DROP TABLE IF EXISTS `MusicTable`");
				_db.execSQL("DROP TABLE IF EXISTS `DownloadTable`");
				_db.execSQL("DROP TABLE IF EXISTS `OnlineSearchTable`");
				_db.execSQL("DROP TABLE IF EXISTS `OfflineSearchTable`");
			}
			
			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				// The null check covers the case where no callback list was set. Callbacks run in
				// list order.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}
			
			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The database is stored and change tracking is set up before user onOpen
				// callbacks run, so any query they issue finds both ready.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}
			
			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Rebuilds the expected TableInfo for each table, reads the live one with
				// TableInfo.read, and throws IllegalStateException holding both descriptions at
				// the first mismatch. A migration that leaves a wrong column, nullability,
				// primary-key position or index therefore stops the open. Tables after the failing
				// one are not checked.
				final HashMap<String, TableInfo.Column> _columnsMusicTable = new HashMap<String, TableInfo.Column>(8);
				// In Column("id", "INTEGER", true, 1), true marks NOT NULL and 1 is the column's
				// position in the primary key; 0 means it is not part of the key.
				_columnsMusicTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsMusicTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
				_columnsMusicTable.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
				_columnsMusicTable.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
				_columnsMusicTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
				_columnsMusicTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
				_columnsMusicTable.put("urlAudio", new TableInfo.Column("urlAudio", "TEXT", false, 0));
				_columnsMusicTable.put("urlImage", new TableInfo.Column("urlImage", "TEXT", false, 0));
				// No table declares foreign keys, so every expected foreign-key set is empty.
				final HashSet<TableInfo.ForeignKey> _foreignKeysMusicTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMusicTable = new HashSet<TableInfo.Index>(1);
				// Index(name, true, columns) expects a unique index, matching the CREATE UNIQUE
				// INDEX in createAllTables.
				_indicesMusicTable.add(new TableInfo.Index("index_MusicTable_trackId", true, Arrays.asList("trackId")));
				final TableInfo _infoMusicTable = new TableInfo("MusicTable", _columnsMusicTable, _foreignKeysMusicTable, _indicesMusicTable);
				final TableInfo _existingMusicTable = TableInfo.read(_db, "MusicTable");
				if (!_infoMusicTable.equals(_existingMusicTable)) {
					throw new IllegalStateException("Migration didn't properly handle MusicTable(ru.cyvomex.vammus.data.entity.Track).\n"
		                    + " Expected:\n" + _infoMusicTable + "\n"
		                    + " Found:\n" + _existingMusicTable);
				}
				// DownloadTable expects ten columns: the eight of MusicTable plus status and
				// savedPath.
				final HashMap<String, TableInfo.Column> _columnsDownloadTable = new HashMap<String, TableInfo.Column>(10);
				_columnsDownloadTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
				_columnsDownloadTable.put("savedPath", new TableInfo.Column("savedPath", "TEXT", false, 0));
				_columnsDownloadTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsDownloadTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
				_columnsDownloadTable.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
				_columnsDownloadTable.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
				_columnsDownloadTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
				_columnsDownloadTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
				_columnsDownloadTable.put("urlAudio", new TableInfo.Column("urlAudio", "TEXT", false, 0));
				_columnsDownloadTable.put("urlImage", new TableInfo.Column("urlImage", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesDownloadTable = new HashSet<TableInfo.Index>(1);
				_indicesDownloadTable.add(new TableInfo.Index("index_DownloadTable_trackId", true, Arrays.asList("trackId")));
				final TableInfo _infoDownloadTable = new TableInfo("DownloadTable", _columnsDownloadTable, _foreignKeysDownloadTable, _indicesDownloadTable);
				final TableInfo _existingDownloadTable = TableInfo.read(_db, "DownloadTable");
				if (!_infoDownloadTable.equals(_existingDownloadTable)) {
					throw new IllegalStateException("Migration didn't properly handle DownloadTable(ru.cyvomex.vammus.data.entity.CachedTrack).\n"
		                    + " Expected:\n" + _infoDownloadTable + "\n"
		                    + " Found:\n" + _existingDownloadTable);
				}
				// OnlineSearchTable expects the same eight columns and unique trackId index as
				// MusicTable.
				final HashMap<String, TableInfo.Column> _columnsOnlineSearchTable = new HashMap<String, TableInfo.Column>(8);
				_columnsOnlineSearchTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsOnlineSearchTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
				_columnsOnlineSearchTable.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
				_columnsOnlineSearchTable.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
				_columnsOnlineSearchTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
				_columnsOnlineSearchTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
				_columnsOnlineSearchTable.put("urlAudio", new TableInfo.Column("urlAudio", "TEXT", false, 0));
				_columnsOnlineSearchTable.put("urlImage", new TableInfo.Column("urlImage", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysOnlineSearchTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesOnlineSearchTable = new HashSet<TableInfo.Index>(1);
				_indicesOnlineSearchTable.add(new TableInfo.Index("index_OnlineSearchTable_trackId", true, Arrays.asList("trackId")));
				final TableInfo _infoOnlineSearchTable = new TableInfo("OnlineSearchTable", _columnsOnlineSearchTable, _foreignKeysOnlineSearchTable, _indicesOnlineSearchTable);
				final TableInfo _existingOnlineSearchTable = TableInfo.read(_db, "OnlineSearchTable");
				if (!_infoOnlineSearchTable.equals(_existingOnlineSearchTable)) {
					throw new IllegalStateException("Migration didn't properly handle OnlineSearchTable(ru.cyvomex.vammus.data.entity.OnlineTrack).\n"
		                    + " Expected:\n" + _infoOnlineSearchTable + "\n"
		                    + " Found:\n" + _existingOnlineSearchTable);
				}
				// OfflineSearchTable expects two columns: id as the primary key and a nullable
				// trackId.
				final HashMap<String, TableInfo.Column> _columnsOfflineSearchTable = new HashMap<String, TableInfo.Column>(2);
				_columnsOfflineSearchTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsOfflineSearchTable.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineSearchTable = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesOfflineSearchTable = new HashSet<TableInfo.Index>(1);
				_indicesOfflineSearchTable.add(new TableInfo.Index("index_OfflineSearchTable_trackId", true, Arrays.asList("trackId")));
				final TableInfo _infoOfflineSearchTable = new TableInfo("OfflineSearchTable", _columnsOfflineSearchTable, _foreignKeysOfflineSearchTable, _indicesOfflineSearchTable);
				final TableInfo _existingOfflineSearchTable = TableInfo.read(_db, "OfflineSearchTable");
				if (!_infoOfflineSearchTable.equals(_existingOfflineSearchTable)) {
					throw new IllegalStateException("Migration didn't properly handle OfflineSearchTable(ru.cyvomex.vammus.data.entity.OfflineSearchItem).\n"
		                    + " Expected:\n" + _infoOfflineSearchTable + "\n"
		                    + " Found:\n" + _existingOfflineSearchTable);
				}
			}
		}, "409ff67ad7a8ccf721e26fc97695b4d8", "a9d0c72396782fbf56da945553e90be9");
		// The helper gets the configured file name and the callback above, and the configuration's
		// factory builds it. The schema steps therefore run when that helper opens the database.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}
	
	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Lists the same four tables the schema creates. A table left out here would not notify
		// observers when its rows change.
		return new InvalidationTracker(this, "MusicTable","DownloadTable","OnlineSearchTable","OfflineSearchTable");
	}
	
	@Override
	public void clearAllTables() {
		// Rejects calls on the main thread, since the deletes, checkpoint and VACUUM below block.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All four deletes share one transaction. If any statement throws, the transaction
			// ends without being marked successful, so no table is emptied.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `MusicTable`");
			_db.execSQL("DELETE FROM `DownloadTable`");
			_db.execSQL("DELETE FROM `OnlineSearchTable`");
			_db.execSQL("DELETE FROM `OfflineSearchTable`");
			super.setTransactionSuccessful();
		} finally {
			// Runs even after a failure. It commits only if setTransactionSuccessful was reached.
			super.endTransaction();
			// A full WAL checkpoint writes pending log pages back into the main file, and VACUUM
			// then rebuilds that file to release the freed pages. VACUUM is skipped while an outer
			// transaction is still open, because SQLite does not allow it inside a transaction.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
	
	@Override
	public TrackDAO trackDAO() {
		// Double-checked locking: once the DAO exists, the first read returns it without locking.
		// The second check inside synchronized(this) stops two racing threads from each building
		// one. All four getters share this same lock.
		if (_trackDAO != null) {
			return _trackDAO;
		} else {
			synchronized(this) {
				if(_trackDAO == null) {
					// The DAO is given this database, so it runs its queries through this
					// instance.
					_trackDAO = new TrackDAO_Impl(this);
				}
				return _trackDAO;
			}
		}
	}
	
	@Override
	public CacheDAO cacheDAO() {
		// Same double-checked creation as trackDAO, for the cache DAO.
		if (_cacheDAO != null) {
			return _cacheDAO;
		} else {
			synchronized(this) {
				if(_cacheDAO == null) {
					_cacheDAO = new CacheDAO_Impl(this);
				}
				return _cacheDAO;
			}
		}
	}
	
	@Override
	public OfflineSearchDAO offlineSearchDAO() {
		// Same double-checked creation as trackDAO, for the offline search DAO.
		if (_offlineSearchDAO != null) {
			return _offlineSearchDAO;
		} else {
			synchronized(this) {
				if(_offlineSearchDAO == null) {
					_offlineSearchDAO = new OfflineSearchDAO_Impl(this);
				}
				return _offlineSearchDAO;
			}
		}
	}
	
	@Override
	public OnlineTrackDAO onlineTrackDAO() {
		// Same double-checked creation as trackDAO, for the online track DAO.
		if (_onlineTrackDAO != null) {
			return _onlineTrackDAO;
		} else {
			synchronized(this) {
				if(_onlineTrackDAO == null) {
					_onlineTrackDAO = new OnlineTrackDAO_Impl(this);
				}
				return _onlineTrackDAO;
			}
		}
	}
}

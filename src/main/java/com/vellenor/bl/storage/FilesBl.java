/*
 * Turns FilesService cursors into StorageFile objects and builds directory listings. getFiles
 * reads every record and points each one at a file under PHANTOM_STORAGE. Listings either wrap
 * every file plainly, or look each file name up in DATABASE and keep only files that have a record
 * or whose name contains the BACKUP name. getOrCreateFullDirectory chooses the listing from the
 * directory type and falls back to the plain one while DATABASE is closed;
 * getSpecificFullDirectory chooses from the path. Save, rename and delete pass straight through to
 * FilesService.
 */
package com.vellenor.bl.storage;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.vellenor.bl.BaseBl;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.dal.services.FilesService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesBl extends BaseBl {

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. listFiles returns
	 * null for a plain file or an I/O error; then only dir itself is deleted.
	 */
	public static void deleteDir(File dir) {
		if (dir.listFiles() != null) {
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}

		dir.delete();
	}

	/**
	 * The record is removed before the file on disk. The result of the file deletion is ignored.
	 */
	public static void deletePhantomFile(StorageFile requestedDeleteFile) {
		FilesService.deleteFile(requestedDeleteFile);
		File decodedPhantomFile = requestedDeleteFile.getFile();
		new File(decodedPhantomFile.getAbsolutePath()).delete();
	}

	/**
	 * Returns an empty list when the cursor is null or has no rows. If an exception occurs
	 * mid-way, the entries already added are still returned.
	 */
	public static List<StorageFile> getFiles(Context context) {
		List<StorageFile> storageFiles = new ArrayList<>();

		Cursor cursor = null;

		try {
			cursor = FilesService.getFiles();

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// The file's location is PHANTOM_STORAGE plus the stored "fileName". The
						// name and date columns are required and throw if absent.
						File newFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), cursor.getString(cursor.getColumnIndexOrThrow("fileName")));

						String previousName = cursor.getString(cursor.getColumnIndexOrThrow("originalName"));
						long time = cursor.getLong(cursor.getColumnIndexOrThrow("originalDate"));
						String password = cursor.getString(cursor.getColumnIndex("password"));
						String thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnailPath"));
						String thumbnailPassword = cursor.getString(cursor.getColumnIndex("thumbnailPassword"));

						storageFiles.add(new StorageFile(newFile, previousName, time, password, thumbnailPath, thumbnailPassword));

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			exceptionHandler(e, cursor);
		}

		return storageFiles;
	}

	/**
	 * Wraps every entry of the directory as it is, with no database lookup, in listFiles order.
	 */
	private static List<BaseStorageFile> getFullDeviceDirectory(File directory) {
		List<BaseStorageFile> ret = new ArrayList<>();

		for (File tempFile : directory.listFiles()) {
			BaseStorageFile baseStorageFile = new BaseStorageFile(tempFile);
			ret.add(baseStorageFile);
		}

		return ret;
	}

	/**
	 * A file with a record becomes a StorageFile carrying its original name, date and passwords. A
	 * file without a record is kept only if its name contains the BACKUP name; any other file is
	 * dropped. A failing lookup skips just that file.
	 */
	private static List<BaseStorageFile> getFullPhantomDirectory(File directory) {
		List<BaseStorageFile> ret = new ArrayList<>();

		for (File tempFile : directory.listFiles()) {
			try {
				Cursor cursor = FilesService.getOriginalFileDetails(DatabaseType.DATABASE, tempFile.getName());
				StorageFile storageFile = getOriginalFileDetails(cursor, tempFile);

				if (storageFile != null) {
					ret.add(storageFile);
				} else if (tempFile.getName().contains(DatabaseType.BACKUP.getName())) {
					ret.add(new BaseStorageFile(tempFile));
				}

			} catch (Exception e) {
				exceptionHandler(e);
			}
		}

		return ret;
	}

	/**
	 * Directory types not named in the switch yield the directory with an empty list.
	 * PHANTOM_STORAGE and COURIER are listed plainly while DATABASE is closed, so their entries
	 * then carry no original names.
	 */
	public static StorageDirectory getOrCreateFullDirectory(Context context, MainDirectory requestedType) {
		File requestedFile = MainDirectory.getOrCreateDirectory(context, requestedType);
		List<BaseStorageFile> storageFiles = new ArrayList<>();

		switch (requestedType) {
			case DCIM:
			case DOWNLOAD_TEMP:
			case DEVICE: {
				storageFiles = getFullDeviceDirectory(requestedFile);
				break;
			}

			case PHANTOM_STORAGE:
			case COURIER: {
				if (BaseBl.isDatabaseOpen(DatabaseType.DATABASE)) {
					storageFiles = getFullPhantomDirectory(requestedFile);
				} else {
					storageFiles = getFullDeviceDirectory(requestedFile);
				}
				break;
			}
		}

		return new StorageDirectory(requestedFile, storageFiles);
	}

	/**
	 * Reads only the first row and always closes a non-null cursor. Returns null when the cursor
	 * is null or empty.
	 */
	@Nullable
	private static StorageFile getOriginalFileDetails(Cursor cursor, File tempFile) {
		StorageFile storageFile = null;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String previousName = cursor.getString(cursor.getColumnIndexOrThrow("originalName"));
				long time = cursor.getLong(cursor.getColumnIndexOrThrow("originalDate"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnailPath"));
				String thumbnailPassword = cursor.getString(cursor.getColumnIndex("thumbnailPassword"));

				storageFile = new StorageFile(tempFile, previousName, time, password, thumbnailPath, thumbnailPassword);
			}

			cursor.close();
		}
		return storageFile;
	}

	/**
	 * Returns null when the path does not exist, has no record, or the lookup throws.
	 */
	public static StorageFile getPhantomFileByOriginalPath(String originalPath) {
		File originalFile = new File(originalPath);

		if (originalFile.exists()) {
			try {
				Cursor cursor = FilesService.getOriginalFileDetails(DatabaseType.DATABASE, originalFile.getName());
				return getOriginalFileDetails(cursor, originalFile);
			} catch (Exception e) {
				exceptionHandler(e);
			}
		}

		return null;
	}

	public static StorageDirectory getSpecificFullDirectory(File currentDirectory) {
		List<BaseStorageFile> storageFiles;
		// A plain substring test, so subdirectories of PHANTOM_STORAGE also get the record lookup.
		// Unlike getOrCreateFullDirectory, it does not check whether DATABASE is open.
		if (currentDirectory.getAbsolutePath().contains(MainDirectory.PHANTOM_STORAGE.getName())) {
			storageFiles = getFullPhantomDirectory(currentDirectory);
		} else {
			storageFiles = getFullDeviceDirectory(currentDirectory);
		}

		return new StorageDirectory(currentDirectory, storageFiles);
	}

	public static void renameFile(BaseStorageFile storageFile) {
		FilesService.renameFile(storageFile);
	}

	public static void saveFile(StorageFile savedFile) {
		try {
			// The preview name is stored as the record's original name, and the record is keyed by
			// the file's bare name.
			FilesService.saveFile(savedFile.getPreviewName(), savedFile.getTime(), savedFile.getFile().getName(), savedFile.getPassword(), savedFile.getThumbnailPath(), savedFile.getThumbnailPassword());
		} catch (Exception e) {
			exceptionHandler(e);
		}
	}

	@SuppressWarnings("unused")
	public static void saveFile(String originalName, long millis, String fileName, String thumbnail, String password, String thumbnailPath, String thumbnailPassword) {
		try {
			FilesService.saveFile(originalName, millis, fileName, password, thumbnailPath, thumbnailPassword);
		} catch (Exception e) {
			exceptionHandler(e);
		}
	}
}

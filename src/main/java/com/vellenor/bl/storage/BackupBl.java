/*
 * Backs up and restores the app's main database and the stored files it lists. backupDatabase
 * copies the live DATABASE file into PHANTOM_STORAGE under the BACKUP name. restoreDatabase copies
 * that external copy back into the app's database path, opens BACKUP and then DATABASE through
 * BaseBl, and runs restoreData, which asks the cloud restore manager for each listed file,
 * rebuilds missing thumbnails and saves each record. zip and unzip pack a single file into an
 * archive and extract it back. Errors go to exceptionHandler instead of being thrown, so callers
 * learn of failure only through return values.
 */
package com.vellenor.bl.storage;

import android.content.Context;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.common.cloud.ICloudRestoreManager;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class BackupBl extends BaseBl {

	public static void backupDatabase(Context context) {
		try {
			// The copy goes from the app's internal database path to PHANTOM_STORAGE/<BACKUP
			// name>. A failed copy, such as a missing database, is only handed to
			// exceptionHandler, so the caller is not told.
			FileUtils.copyFile(context.getDatabasePath(DatabaseType.DATABASE.getName()), new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName()));
		} catch (Exception e) {
			exceptionHandler(e);
		}
	}

	/**
	 * Returns false only when FilesBl.getFiles yields no records. Otherwise it returns true, even
	 * if some files failed or the restore was cancelled part way.
	 */
	public static boolean restoreData(Context context, ICloudRestoreManager restoreManager) {
		List<StorageFile> files = FilesBl.getFiles(context);

		if (!files.isEmpty()) {
			for (StorageFile storageFile : files) {
				// Each file has its own try, so one failing file is logged and the loop moves on
				// to the next.
				try {

					File originalFile = storageFile.getFile();

					// Cancellation is checked before each file; breaking out still reaches the
					// close and delete of BACKUP below.
					if (restoreManager.isRestoreCanceled())
						break;

					// Only files the manager reports as restored get a thumbnail check and a saved
					// record.
					if (restoreManager.restoreFile(originalFile.getName())) {
						MainDirectory.getOrCreateDirectory(context, MainDirectory.THUMBNAILS);

						File thumbnailFile = new File(storageFile.getThumbnailPath());

						// A missing thumbnail is rebuilt from the full file: it is decrypted into
						// TEMP, a thumbnail is encrypted from that plaintext, and the plaintext
						// copy is then deleted, also when either step fails.
						if (!thumbnailFile.exists()) {
							File tempDecoded = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), originalFile.getName());
							try {
								EncryptionManager.decrypt(context, originalFile.getAbsolutePath(), storageFile.getPassword(), tempDecoded);
								EncryptionManager.encryptThumbnail(context, tempDecoded.getAbsolutePath(), storageFile.getThumbnailPassword(), storageFile.getFileType(), thumbnailFile);
							} finally {
								tempDecoded.delete();
							}
						}

						FilesBl.saveFile(storageFile);
					}

				} catch (Exception e) {
					exceptionHandler(e);
				}
			}

			// BACKUP is closed and then deleted after a full pass and after a cancel alike.
			closeDatabase(DatabaseType.BACKUP);
			deleteDatabase(context, DatabaseType.BACKUP);

			return true;
		}

		return false;
	}

	/**
	 * Returns true only if the external backup exists, the copy succeeds and BACKUP is open after
	 * databaseHandler. restoreData's own result is not checked.
	 */
	public static boolean restoreDatabase(Context context, String password, ICloudRestoreManager restoreManager) {
		try {
			File oldPath = context.getDatabasePath(DatabaseType.BACKUP.getName());
			File backupExternalFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName());

			if (backupExternalFile.exists()) {
				FileUtils.copyFile(backupExternalFile, oldPath);

				databaseHandler(context, DatabaseType.BACKUP, password, false);

				if (isDatabaseOpen(DatabaseType.BACKUP)) {
					// DATABASE is opened before restoreData because the records saved there go
					// through FilesService.
					databaseHandler(context, DatabaseType.DATABASE, password, false);

					restoreData(context, restoreManager);

					return true;
				}
			}
		} catch (Exception e) {
			exceptionHandler(e);
		}

		return false;
	}

	/**
	 * Every entry is written to the same restoreFile. An existing restoreFile is replaced only
	 * when its name equals the BACKUP name; otherwise the entry is skipped. zipFile is deleted at
	 * the end even when extraction failed.
	 */
	public static void unzip(File zipFile, File restoreFile) {
		try {
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			while (zipInputStream.getNextEntry() != null) {
				boolean isBackupFile = restoreFile.getName().equals(DatabaseType.BACKUP.getName());

				if (restoreFile.exists() && isBackupFile) {
					restoreFile.delete();
				} else if (restoreFile.exists()) {
					continue;
				}

				FileOutputStream fileOutputStream = new FileOutputStream(restoreFile);
				// Entry bytes are copied in 2048-byte chunks until read returns -1 at the end of
				// the entry.
				byte[] bytesIn = new byte[2048];
				int read;
				while ((read = zipInputStream.read(bytesIn)) != -1) {
					fileOutputStream.write(bytesIn, 0, read);
				}

				fileOutputStream.close();
				zipInputStream.closeEntry();
			}

			zipInputStream.close();
		} catch (Exception e) {
			exceptionHandler(e);
		}

		zipFile.delete();
	}

	/**
	 * Writes ZIP_TEMP/<input name> holding one entry. The archive keeps the input's name with no
	 * .zip suffix, and the path is returned even if zipping failed.
	 */
	public static File zip(Context context, File database) {
		File zippedDatabaseFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.ZIP_TEMP), database.getName());
		try {
			ZipOutputStream zipoutput = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedDatabaseFile)));
			byte data[] = new byte[2048];
			BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(database), 2048);

			// The entry name is the text after the last "/": "/data/db/backup" gives "backup".
			String fileName = database.getAbsolutePath().substring(database.getAbsolutePath().lastIndexOf("/") + 1);
			ZipEntry zipEntry = new ZipEntry(fileName);

			zipoutput.putNextEntry(zipEntry);

			int count;
			while ((count = buffer.read(data, 0, 2048)) != -1) {
				zipoutput.write(data, 0, count);
			}

			buffer.close();
			zipoutput.close();
		} catch (Exception e) {
			exceptionHandler(e);
		}

		return zippedDatabaseFile;
	}
}

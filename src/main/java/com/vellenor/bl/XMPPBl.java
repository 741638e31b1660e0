package com.vellenor.bl;

import android.content.Context;
import android.database.Cursor;

import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;
import com.vellenor.common.entitys.xmpp.XMPPSettings;
import com.vellenor.dal.services.XMPPService;

import java.io.File;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
This class represent business logic for XMPP in the app,
like settings, waiting users and received files.
 */


public class XMPPBl extends BaseBl {


    /*
    delete XMPP File Entity from Xmpp files DB by item id
    @param item id
     */
    public static void deleteXMPPFileEntity(String id){
        // Failures go to exceptionHandler and are not rethrown, so callers cannot tell whether the
        // row was removed.
        try{
            XMPPService.deleteXMPPFileEntity(id);
        }catch(Exception e){
            exceptionHandler(e);
        }
    }


    /*
    get all XMPPEntities who share id with the given one.
    @param path
    @return all XMPPEntities who share id with the given one.
     */
    public static List<XMPPEntity> getSharedInstances(String path){
        Cursor cursor = null;
        // Returns an empty list, never null, when no rows match or the query fails.
        List<XMPPEntity> entities = new ArrayList<>();
        try{
            cursor = XMPPService.getSharedInstances(path);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    // getXMPPEntityFromCursor calls moveToFirst again and closes the cursor
                    // itself, so the check here only decides whether it is called.
                    entities = getXMPPEntityFromCursor(cursor);
                }
                cursor.close();
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }

        return entities;
    }


    /*
    get all waiting user from DB
    @return waiting users
    @caution if no results, it will return null!
    */
    public static List<String> getWaitingUsers(){
        // A failed query also leaves this null, so null cannot be told apart from an empty table.
        List<String> waitingUsers = null;
        try{
            Cursor cursor = XMPPService.getWaitingUsers();
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    waitingUsers = new ArrayList<>();
                    do {
                        waitingUsers.add(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return waitingUsers;
    }


    /*
    extract list of XMPPEntity from given cursor and close it
    @param XMPPEntitys cursor
    @return list of XMPPEntity
     */
    private static List<XMPPEntity> getXMPPEntityFromCursor(Cursor cursor){
        List<XMPPEntity> entities = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    String password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                    String phantomName = cursor.getString(cursor.getColumnIndexOrThrow("phantom_name"));
                    // The stored integer is an ordinal of XMPPEntityStatus; a value outside its
                    // range throws, and reordering the enum changes what stored rows mean.
                    XMPPEntityStatus status = XMPPEntityStatus.values()[cursor.getInt(cursor.getColumnIndexOrThrow("status"))];
                    XMPPEntity entity = new XMPPEntity(id, path, phantomName, status, password);
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so callers must not read it afterwards.
            cursor.close();
        }
        return entities;
    }


    /*
    get all filedEntities with the given status
    @param entity statuses
    @return all filedEntities with the given status
     */
    public static List<XMPPEntity> getXMPPFileEntitiesByStatus(String sqlSign, XMPPEntityStatus[] statusList){
        Cursor cursor = null;
        List<XMPPEntity> entities  = new ArrayList<>();
        try{
            // sqlSign is passed through unchanged with the statuses; importToPhantom uses " IN ".
            cursor = XMPPService.getXMPPFileEntitiesByStatus(sqlSign, statusList);
            entities = getXMPPEntityFromCursor(cursor);

        }catch(Exception e){
            exceptionHandler(e, cursor);
        }
        return entities;
    }

    /*
       get all the settings needed for xmpp connection
       @return xmpp settings
        */
    public static XMPPSettings getXMPPSettings(){
        XMPPSettings settings = null;
        Cursor cursor = null;
        try {
            cursor = XMPPService.getXMPPSettings();

            if (cursor != null ){
                if (cursor.moveToFirst()){
                    // Each row holds one name/value pair; a property with no row stays null in the
                    // settings, and unknown names are ignored.
                    String username = null;
                    String password = null;
                    String privateKey = null;
                    String publicKey = null;
                    String phone = null;
                    do{
                        // A null name makes the String switch throw NullPointerException, which
                        // exceptionHandler receives, and settings stays null.
                        String propertyName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        switch (propertyName){
                            case "username":
                                username = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                                break;
                            case "password":
                                password = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                                break;
                            case "private_key":
                                privateKey = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                                break;
                            case "public_key":
                                publicKey = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                                break;
                            case "phone":
                                phone = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                                break;
                        }
                    }while (cursor.moveToNext());
                    // Settings are built only when at least one row exists; an empty table yields
                    // null.
                    settings = new XMPPSettings(username, password, privateKey, publicKey, phone);
                }
                cursor.close();
            }
        }catch (Exception e) {
            exceptionHandler(e, cursor);
        }
        return settings;
    }


    /*
    check if exists other xmpp files entity with the given share id
    @param path
    @return true if exists, otherwise false
     */
    public static boolean hasSharedInstances(String path){
        Cursor cursor = null;
        boolean hasShared = false;
        try{
            cursor = XMPPService.getSharedInstances(path);
            if(cursor != null){
               // Only the presence of a first row is checked; the row itself is never read.
               if(cursor.moveToFirst()){
                   hasShared = true;
               }
                cursor.close();
            }
        }catch(Exception e){
            exceptionHandler(e, cursor);
        }

        return hasShared;
    }


    /*
    import all arrived xmpp files using the private key from the xmpp settings
    @param context
     */
    public static void importToPhantom(Context context){
        // Without stored settings nothing is imported, since the private key comes from them.
        XMPPSettings xmppSettings = XMPPBl.getXMPPSettings();
        if(xmppSettings != null){
            String privateKey = xmppSettings.getPrivateKey();
            // Only entities with status ARRIVED are imported.
            List<XMPPEntity> xmppEntities = XMPPBl.getXMPPFileEntitiesByStatus(" IN ", new XMPPEntityStatus[]{XMPPEntityStatus.ARRIVED});
            for(XMPPEntity entity : xmppEntities){
                importToPhantom(context, entity.getPassword(), new File(entity.getPath()), privateKey);
            }
        }
    }


    /*
    decrypt a received file with its aes key, import it to Phantom and delete the decrypted copy afterwards
    @param context
    @param xmpp entity's password
    @param file
    @param private key
     */
    public static void importToPhantom(Context context, String password, File xmppEntityPath, String privateKey){
        // The entity's password and the private key are passed to decryptAesKey to get the key
        // used on the file.
        Key key = EncryptionManager.decryptAesKey(privateKey, password);
        // The decrypted copy goes to the TEMP directory under the received file's name, so two
        // entities with the same file name share one target path.
        File destFile = new File(MainDirectory.getOrCreateDirectory(context, MainDirectory.TEMP), xmppEntityPath.getName());
        EncryptionManager.decryptAesKeyFiles(key ,xmppEntityPath,destFile);
        // Import runs only if decryption produced the file; otherwise the call ends without any
        // notice.
        if (destFile.exists()){
            //import decrypted file to local private drive
            List<BaseStorageFile> files = new ArrayList<>();
            files.add(new BaseStorageFile(destFile));
            StorageOperationManager.execute(context, OperationType.COURIER_RECEIVING, files, new IOperationCallback() {
                @Override
                public void onOperationFinished(Map<OperationType, Object> map) {
                    if(map != null){
                        // Only files listed under COURIER_RECEIVING in the result are deleted; the
                        // received file at xmppEntityPath is not touched here.
                        List<BaseStorageFile> files = (List<BaseStorageFile>) map.get(OperationType.COURIER_RECEIVING);
                        //delete copied file after import
                        for(BaseStorageFile file : files){
                            file.getFile().delete();
                        }
                    }
                }

                @Override
                public void onOperationUpdated(Map<OperationType, Object> map) {

                }
            });
        }
    }

    /*
    saving in db the waiting users
    @param waitingUsers
     */
    public static void setWaitingUsers(List<String> waitingUsers){
        try{
            // Errors are only printed, not passed to exceptionHandler as in the other setters.
            XMPPService.setWaitingUsers(waitingUsers);
        }catch(Exception e){
           e.printStackTrace();
        }
    }


    /*
    Saving XMPP File Entity in the XMPP File DB
    @param xmpp file entity
     */
    public static void setXMPPFileEntity(XMPPEntity entity){
        try{
            XMPPService.setXMPPFileEntity(entity);
        }catch(Exception e){
            exceptionHandler(e);
        }
    }


    /*
    saves the xmpp settings
    @param xmppSettings
     */
    public static void setXMPPSettings(XMPPSettings xmppSettings){
        try {
            XMPPService.setXMPPSettings(xmppSettings);
        }catch (Exception e){
            exceptionHandler(e);
        }
    }


    /*
    update XMPPFileEntity path by given old path
    @param oldPath
    @param newPath
     */
    public static void updatePath(String oldPath, String newPath){
        try{
            XMPPService.updatePath(oldPath, newPath);
        }catch(Exception e){
            exceptionHandler(e);
        }
    }


    /*
        update the status of xmpp entity by the value of a column
        @param column
        @param value
        @param status
        @return int to identify if we update the status or not
         */
    public static int updateStatus(String column, String value, XMPPEntityStatus status){
        // Not wrapped in try, unlike the other methods, so exceptions from XMPPService reach the
        // caller.
        return XMPPService.updateStatus(column, value, status);
    }
}

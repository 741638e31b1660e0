/* Stand-in for Google Drive (Play services' Drive API): each account's Drive is a folder on this machine, named by the
   account, in the folder that the system property "gms.drive.folder" names (the temp folder's "drive" without it);
   Drive folders and files are real folders and files there, their titles the names. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();
}

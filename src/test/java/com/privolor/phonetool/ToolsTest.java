/*
 * Robolectric tests of the app's helpers: notes kept by NoteUtil, the installed-app list and
 * icons, backup archives made and unpacked by LoopUtils, and the permission checks in CheckUtil.
 * Each test starts from Robolectric's fresh application, so nothing saved carries over between
 * tests. Most LoopUtils calls here are read straight after they return. getAllAPP is the
 * exception: it is polled through Host.idle until its listener fires.
 */
package com.privolor.phonetool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Environment;
import android.os.Process;

import com.privolor.phonetool.Bean.AppBean;
import com.privolor.phonetool.Bean.NoteBeanList;
import com.privolor.phonetool.Util.ApplicationInfoUtil;
import com.privolor.phonetool.Util.CheckUtil;
import com.privolor.phonetool.Util.LoopUtils;
import com.privolor.phonetool.Util.NoteUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AppOps.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notesAreSavedReadAndEdited() {
        // With nothing saved, GetSaveData gives null, not an empty list.
        assertNull(NoteUtil.GetSaveData(app));
        NoteUtil.SaveData(app, "shopping", "milk");
        NoteUtil.SaveData(app, "call", "10086");
        // Notes come back in the order they were saved, so index 0 is "shopping".
        NoteBeanList notes = NoteUtil.GetSaveData(app);
        assertEquals(2, notes.size());
        assertEquals("shopping", notes.get(0).getTitle());
        assertEquals("10086", notes.get(1).getContent());
        notes.remove(0);
        // EditData replaces the stored notes with the given list: after the first note is removed,
        // only "call" remains.
        NoteUtil.EditData(app, notes);
        assertEquals(1, NoteUtil.GetSaveData(app).size());
        assertEquals("call", NoteUtil.GetSaveData(app).get(0).getTitle());
    }

    @Test
    public void appListReachesTheListener() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionName = "2.5";
        info.versionCode = 25;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // nonLocalizedLabel supplies the label that must come back as the app's name.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        AtomicReference<List<AppBean>> apps = new AtomicReference<>();
        LoopUtils.getAllAPP(apps::set);
        // Waits at most 50 steps of 100 ms for the listener. If it never fires, apps.get() stays
        // null and the loop below throws.
        for (int i = 0; i < 50 && apps.get() == null; i++) {
            Host.idle(100);
        }
        AppBean notes = null;
        // A missing package leaves notes null, so the first assert below fails with a
        // NullPointerException.
        for (AppBean appBean : apps.get()) {
            if (appBean.getPackageName().equals("com.example.notes")) {
                notes = appBean;
            }
        }
        assertEquals("Notes", notes.getAppName());
        assertEquals("2.5", notes.getVersionName());
        assertEquals(25, notes.getVersionCode());
        ColorDrawable icon = new ColorDrawable(Color.GREEN);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes", icon);
        assertEquals(icon, ApplicationInfoUtil.findAppIcon(app, "com.example.notes"));
        // An unknown package gives null rather than throwing.
        assertNull(ApplicationInfoUtil.findAppIcon(app, "com.example.missing"));
    }

    @Test
    public void backupsZipAndUnzipByteForByte() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "PhoneToolAPP");
        File data = new File(root, "data/plan.xyd");
        File other = new File(root, "data/readme.txt");
        File temp = new File(root, "temp/shot.png");
        // A zero byte and 0xff are included so that any text conversion in the zip round trip
        // shows up as a changed byte.
        byte[] bytes = {1, 2, 3, 0, (byte) 0xff};
        for (File file : new File[]{data, other, temp}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        }
        AtomicReference<String> backup = new AtomicReference<>();
        AtomicReference<String> all = new AtomicReference<>();
        // Both archives are made before any file is deleted, so each one captures all three files.
        LoopUtils.zipBackFile(backup::set);
        LoopUtils.zipFile(all::set);
        assertEquals(new File(root, "PhoneToolAPP.zip").getPath(), backup.get());
        // The originals are deleted so that the unzip has to recreate them.
        for (File file : new File[]{data, other, temp}) {
            file.delete();
        }
        AtomicReference<Boolean> unzipped = new AtomicReference<>();
        LoopUtils.unZipBackFile(new File(backup.get()), unzipped::set);
        // The backup archive restores files both from data and from temp.
        assertTrue(unzipped.get());
        assertArrayEquals(bytes, Files.readAllBytes(data.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(temp.toPath()));
        // Both files in data are deleted again, so the following unZipAll must bring plan.xyd back
        // while readme.txt stays missing.
        for (File file : new File[]{data, other}) {
            file.delete();
        }
        LoopUtils.unZipAll(new File(all.get()), unzipped::set);
        assertArrayEquals(bytes, Files.readAllBytes(data.toPath()));
        assertFalse(other.exists());
    }

    @Test
    public void checksAnswerFromAppOpsAndSettings() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Both modes are run, so each check must follow the app-op mode and not give a fixed
        // answer.
        for (int mode : new int[]{AppOpsManager.MODE_ALLOWED, AppOpsManager.MODE_IGNORED}) {
            boolean allowed = mode == AppOpsManager.MODE_ALLOWED;
            // Each op is set under the uid that the matching check is expected to query; with any
            // other uid, the op would keep its default mode.
            shadowOf(appOps).setMode(24, Binder.getCallingUid(), app.getPackageName(), mode);
            shadowOf(appOps).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), mode);
            shadowOf(appOps).setMode(10021, Process.myUid(), app.getPackageName(), mode);
            shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Binder.getCallingUid(), app.getPackageName(), mode);
            assertEquals(allowed, CheckUtil.checkOp(app));
            assertEquals(allowed, CheckUtil.checkNotic(app));
            assertEquals(allowed, CheckUtil.checkXiaoMiOP(app));
            assertEquals(allowed, CheckUtil.checkSystemSetting(app));
        }
        // MODE_ERRORED must also count as not allowed for checkOp, not only MODE_IGNORED.
        shadowOf(appOps).setMode(24, Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(CheckUtil.checkOp(app));
    }
}

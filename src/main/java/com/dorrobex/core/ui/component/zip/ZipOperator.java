/*
 * Runs zip archive work for script calls of type "$zip". invoke turns the path and dest arguments
 * into files and starts a new thread for each call. On that thread it either packs a file tree
 * into one archive or unpacks an archive into a folder. The outcome, a status flag plus the
 * exception message on failure, goes to the script callback, which is released after that single
 * call. Writing walks the tree recursively and reading goes entry by entry; both use one shared
 * copy loop.
 */
package com.dorrobex.core.ui.component.zip;

import android.net.Uri;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.FunctionInvoker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The "$zip" type, over files (paths or file: URIs). zip {path, dest} packs a file or folder into
 * the archive dest; unzip {path, dest} unpacks the archive path into the folder dest. The work runs
 * on a thread of its own and ends with callback({status, msg}) on the main thread.
 */
public class ZipOperator extends OperatorAdapter<Object> {

    public ZipOperator(ModuleContext context) {
    }

    @Override
    public String getType() {
        return "$zip";
    }

    @Override
    public Object createObject(String id, JsonMap options) {
        // Instances carry no state; each call takes everything from its arguments.
        return new Object();
    }

    @Override
    public Object invoke(Object instance, final String method, JsonMap args, CallbackHolder cb) {
        if (!"zip".equals(method) && !"unzip".equals(method)) {
            // Any other method name returns at once, with no callback.
            return null;
        }
        final File source = toFile(args.getString("path"));
        final File dest = toFile(args.getString("dest"));
        // The callback is optional; without it the work still runs, but the result is not
        // reported.
        final FunctionInvoker callback = (FunctionInvoker) args.get("callback");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result = new HashMap<>();
                try {
                    if ("zip".equals(method)) {
                        zip(source, dest);
                    } else {
                        unzip(source, dest);
                    }
                    result.put("status", true);
                } catch (IOException | RuntimeException e) {
                    result.put("status", false);
                    result.put("msg", e.getMessage());
                }
                if (callback != null) {
                    callback.invokeAsyncAndRelease(result);
                }
            }
        }, "zip").start();
        // invoke returns before the work finishes; the result arrives only through the callback.
        return null;
    }

    private static File toFile(String path) {
        return new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
    }

    static void zip(File source, File dest) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
            // Entry names start at the source's own name: packing folder docs that holds b.txt
            // gives the entries "docs/" and "docs/b.txt".
            addEntry(out, source, source.getName());
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // The trailing slash marks the entry as a folder, which is how ZipEntry.isDirectory
            // recognises it in unzip.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null for a folder it cannot list; the folder entry is then kept
            // with no children.
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    static void unzip(File archive, File destDir) throws IOException {
        // The trailing separator stops a sibling folder such as /x/out2 from passing the prefix
        // test for /x/out.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Example: with destDir /x/out, the entry ../y resolves to /x/y, and the whole
                // unzip stops with an IOException. Entries written before it stay on disk.
                File target = new File(destDir, entry.getName());
                // an entry may not climb out of the folder ("../")
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list files without their folder entries, so the parent folders
                // are created for each file.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // copy stops at -1 at the end of the current entry, and getNextEntry then
                    // moves on to the next one.
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The caller owns both streams; copy only moves bytes, 8 KB at a time, until the end of
        // the stream.
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}

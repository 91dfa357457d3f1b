/*
 * Unpacks a chat export zip into the app's document directory and loads chat messages from it.
 * importChatZip writes each entry to disk and keeps a reference to the last regular file it wrote.
 * It then reads that file as UTF-8 text through readStream, parses it as a JSON list of
 * ChatMessage and hands a non-empty list to ChatMessageStore. The result is true only when that
 * cache step ran.
 */
package app.chat.util;

import android.text.TextUtils;

import json.JsonUtils;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util2.FileUtils;

import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ChatImportUtils {

    /**
     * Reads the whole stream as UTF-8 line by line and appends "\n" after every line, so "a\r\nb"
     * comes back as "a\nb\n". On a read error it prints the trace and returns what was read so
     * far. The stream is not closed here; importChatZip closes it in its finally block.
     */
    public static String readStream(InputStream is){
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(in);
        StringBuffer buffer = new StringBuffer("");
        String str;
        try {
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * The zip is opened before the try, so a missing path throws straight to the caller. Other I/O
     * errors inside also propagate, after the zip has been closed.
     */
    public static boolean importChatZip(String path) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(path));//输入源zip路径
        String uploadDir = FileUtils.getDocDir(DeviceUtils.getContext());
        File file = null;
        ZipEntry entry;
        try {
        while ((entry = zin.getNextEntry()) != null) {
            String name = entry.getName(); //获取zip包中的每一个zip file entry的名称
            if (entry.isDirectory()) {
                // Drops the trailing separator of a directory entry, so "logs/" becomes "logs".
                String dirName = name.substring(0, name.length() - 1);
                File folder = new File(uploadDir + File.separator + dirName);
                folder.mkdirs();
                continue;
            }

            // Appending File.separator to the base path before the prefix test means a sibling
            // directory such as "docs2" does not pass as being inside "docs".
            File entryFile = new File(uploadDir + File.separator + name);
            // 跳过解压路径落在目标目录之外的条目
            if (!entryFile.getCanonicalPath().startsWith(
                    new File(uploadDir + File.separator).getCanonicalPath() + File.separator)) {
                continue;
            }
            // After the loop this holds the last regular entry written, and only that file is
            // parsed; earlier entries stay on disk unread.
            file = entryFile;
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so importing again overwrites earlier
            // extracts of the same name.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] temp = new byte[1024];
                int i = 0;
                // zin.read returns -1 at the end of the current entry, not of the whole archive,
                // so each copy stops at its own entry's boundary.
                while ((i = zin.read(temp)) != -1) {
                    fos.write(temp, 0, i);
                    fos.flush();
                }
            } finally {
                fos.close();
            }
        }
        } finally {
            zin.close();
        }

        // file is still null when no regular entry was written inside the directory, and the
        // method then returns false.
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            String str;
            try {
                str = readStream(fis);
            } finally {
                fis.close();
            }
            if (!TextUtils.isEmpty(str)) {
                List<ChatMessage> chatMessageList = JsonUtils.parseList(str, ChatMessage.class);
                if (chatMessageList != null && chatMessageList.size() > 0) {
                    LogUtils.logVerbose("ZIP时间5：" + System.currentTimeMillis());
                    ChatMessageStore.cacheMessages(chatMessageList);
                    LogUtils.logVerbose("ZIP时间6：" + System.currentTimeMillis());
                    LogUtils.logVerbose("文件下载后解析消息数：" + chatMessageList.size());
                    return true;
                }
            }
        }

        return false;
    }
}

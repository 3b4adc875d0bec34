/*
 * Keeps small app records in files, most of them AES-encrypted with the key from
 * EncryptUtils.getNativeAesKey(). The directory-path methods go through getFile(dirPath,
 * fileName), which does nothing unless MiddleUtils reports a live init activity and an accepted
 * protocol. Flag files hold one encrypted "flag:value" record, which saveFlag2File truncates and
 * rewrites. Log files hold one record per line, encrypted with a second key obtained by decrypting
 * ConstantUtils.LOG_AES_KEY; checkLog seeds an empty log with a timestamp record and truncates it
 * once that record is a week old. The init config file in the app's files dir is stored
 * Base64-encoded, and most failures surface only as null or empty results.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Function: 文件存取工具方法
 */
public class FileUtils {
    private static final String CHARSET = "UTF-8";
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile FileUtils sInstance = null;
    private static final String TAG = "frameLib." + "flus";

    private FileUtils() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static FileUtils getInstance() {
        if (sInstance == null) {
            synchronized (FileUtils.class) {
                if (sInstance == null) {
                    sInstance = new FileUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolves dirPath/fileName to a File, creating missing directories and an empty file as a
     * side effect, so even a read creates the file. Returns null when there is no init activity,
     * it is finishing, the protocol has not been agreed, or any step throws; the dirPath-based
     * readers and writers here stop on that null.
     */
    public File getFile(String dirPath, String fileName) {
        try {
            // 根据activity状态确定
            Activity act = MiddleUtils.getInstance().getInitActivity();
            Log.d(TAG, "getFile: " + dirPath + ", " + fileName + ", " + act);
            if (act == null || act.isFinishing() || !MiddleUtils.getInstance().getIsAgreeProtocol(act)) {
                return null;
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // The mkdirs result is ignored; if it fails, createNewFile below throws and the
                // method returns null.
                dir.mkdirs();
            }
            File f = new File(dir, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the file's content with the single record flag + ":" + value, encrypted with the
     * native AES key; for example, flag "login" and value "1" give the plaintext "login:1". Empty
     * dirPath or fileName, a null file, or any exception leaves without writing.
     */
    public void saveFlag2File(String dirPath, String fileName, String flag, String value) {
        try {
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return;
            final String contents = flag + ":" + value;

            // Truncating first is what lets the append-mode stream below write the only record
            // instead of adding to an older one.
            cleanFileContent(dirPath, fileName);
            File file = getFile(dirPath, fileName);
            if (file == null) return;
            FileOutputStream fout = new FileOutputStream(file, true);
            String encryptData = EncryptUtils.aesEncrypt(contents, EncryptUtils.getNativeAesKey());
            // An empty ciphertext means encryption failed, so the file is deleted rather than left
            // truncated.
            if (TextUtils.isEmpty(encryptData)) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                fout.write(encryptData.getBytes(CHARSET));
            }
            fout.close();
        } catch (Exception e) {
        }
    }

    /**
     * 从文件中获取标签状态
     */
    public String getFlagFromFile(String dirPath, String fileName, String flag) {
        // Reads and decrypts the whole file via getFileContent and returns what follows the first
        // ':' when the plaintext starts with flag; for "login:1" and flag "login" this gives "1".
        // Content that does not start with flag, including the "invalid data" marker, gives "", as
        // do empty paths and exceptions.
        try {
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return "";

            String fileContents = getInstance().getFileContent(dirPath, fileName);
            if (TextUtils.isEmpty(fileContents)) {
                Log.d(TAG, "gffi return empty");
                return "";
            }
            if (fileContents.startsWith(flag)) {
                int indexOf = fileContents.indexOf(":");
                // Splits on the first colon in the whole string, so the returned value may itself
                // contain colons.
                return fileContents.substring(indexOf + 1, fileContents.length());
            }
            return "";
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Reads every line, appending "\n" after each, then decrypts that text with the native AES
     * key. Returns "" for empty paths, a null file, an empty file or any exception. If decryption
     * yields nothing, the file is deleted and the literal "invalid data" is returned, so callers
     * see a non-empty marker.
     */
    public String getFileContent(String dirPath, String fileName) {
        String contents = "";
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return contents;

        File file = getFile(dirPath, fileName);
        if (file == null) return contents;
        try {

            InputStream instream = new FileInputStream(file);
            // No explicit charset is given, so the platform default decodes the bytes; on Android
            // that default is UTF-8, matching the CHARSET used by the writers.
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                contents += line + "\n";
            }
            instream.close();
            buffreader.close();

            if (TextUtils.isEmpty(contents)) return "";

            // 解密失败,清空文件
            String decryptContents = EncryptUtils.aesDecrypt(contents, EncryptUtils.getNativeAesKey());
            if (TextUtils.isEmpty(decryptContents)) {
                if (file.exists()) {
                    file.delete();
                }
                return "invalid data";
            }
            return EncryptUtils.aesDecrypt(contents, EncryptUtils.getNativeAesKey());

        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Truncates an existing regular file to zero length; a missing file or a directory is left
     * alone and nothing is created. It also does nothing when there is no live init activity or
     * MiddleUtils.isProtocolAgree reports false, and every exception is ignored.
     */
    public void cleanFileContent(String dirPath, String fileName)
    {
        try{
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return;

            // 根据activity状态确定
            Activity act = MiddleUtils.getInstance().getInitActivity();
            if( act == null || act.isFinishing() || !MiddleUtils.getInstance().isProtocolAgree(act) )
            {
                return ;
            }

            File file = new File(new File(dirPath), fileName);
            if(file.exists() && ! file.isDirectory()) {
                // FileWriter without the append flag truncates the file on open; writing "" and
                // closing leaves it empty.
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write("");
                bufferedWriter.close();
            }
        }
        catch(Exception e){}

    }

    /**
     * Appends one record, encrypted with the native AES key, to the end of the file without
     * truncating or adding a separator, so earlier content stays in place. Empty paths or a null
     * file return silently; an exception is only logged with its message.
     */
    public void writeFileContent(String dirPath, String fileName, String contents){
        try{
            Log.d(TAG, "dirPath: "+dirPath+", fileName: "+fileName+", content: "+contents);
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return;

            File file = FileUtils.getInstance().getFile(dirPath,fileName);
            if(file == null) return ;

            // 插入前进行加密处理
            contents = EncryptUtils.aesEncrypt(contents,EncryptUtils.getNativeAesKey());
            FileOutputStream fout = new FileOutputStream(file, true);
            fout.write(contents.getBytes(CHARSET));
            fout.close();
        }catch (Exception e){
            Log.d(TAG, "writeFileContent: "+e.getMessage());
        }
    }



    /**
     * Returns the Base64-decoded content of the init config file in context.getFilesDir(). Returns
     * "" when the file does not exist, is empty, or cannot be read or decoded. Lines are joined
     * without separators, which matches the single NO_WRAP line written by writeInitContent.
     */
    public String getInitCacheFileContent(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        File file = new File(context.getFilesDir().getAbsolutePath(), EncryptUtils.getInitConfigXmlName());
        if(!file.exists()){
            return result;
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            if(!TextUtils.isEmpty(stringBuilder.toString())){
                // new String uses the platform default charset, UTF-8 on Android, the same charset
                // writeInitContent encodes with. Malformed Base64 makes decode throw
                // IllegalArgumentException, which the catch swallows, leaving result "".
                String content = new String(Base64.decode(stringBuilder.toString(), Base64.NO_WRAP));
                // When the decoded text is empty, the file is deleted and the result also stays
                // empty.
                if(TextUtils.isEmpty(content)){
                    if(file.exists()){
                        file.delete();
                    }
                }
                result = content;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Overwrites the init config file with content as Base64 of its UTF-8 bytes; NO_WRAP keeps it
     * on one line. The file is created through getFile(Context, String). A null content or null
     * file throws inside the try and is only printed, and the finally closes the stream if it was
     * opened.
     */
    public void writeInitContent(Context context, String content) {
        FileOutputStream fos = null;
        try {
            File file = getFile(context, EncryptUtils.getInitConfigXmlName());
            fos = new FileOutputStream(file);
            String base64 = Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP);
            // The Base64 text is pure ASCII, so encoding it with the default charset gives the
            // same bytes as any ASCII-compatible charset.
            fos.write(base64.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Unlike the dirPath overload, this one has no activity or protocol check. It resolves
     * fileName inside the app's files dir, creating parent directories for names with subpaths and
     * an empty file if needed, and returns null on any exception.
     */
    public File getFile(Context context, String fileName) {
        try {

            File dir = new File(context.getFilesDir().getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(dir, fileName);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            return f;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Appends contents as one encrypted line. The log key comes from decrypting
     * ConstantUtils.LOG_AES_KEY with the native AES key, and a "\n" follows each record so
     * checkLog can read records line by line. Empty paths, a null file or any exception mean
     * nothing is written.
     */
    public void saveLog(String dirPath, String fileName, String contents)
    {
        try{
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) return;

            File file = FileUtils.getInstance().getFile(dirPath,fileName);
            if(file == null) return ;

            // 使用解密后的密钥加密后存入文件
            contents = EncryptUtils.aesEncrypt(contents, EncryptUtils.aesDecrypt(ConstantUtils.LOG_AES_KEY, EncryptUtils.getNativeAesKey()));
            FileOutputStream fout = new FileOutputStream(file, true);
            fout.write(contents.getBytes(CHARSET));
            // 添加换行
            fout.write("\n".getBytes());
            fout.close();
        }catch (Exception e){}
    }

    /**
     * Reads lines up to the first empty one or the end of the file. An empty log gets a fresh
     * record {"action":"timestamp","info":{"time":now}} via saveLog. Otherwise the first record's
     * info.time is read, and the file is truncated when that time is 0 or at least 7 days have
     * passed, so the next call writes a new timestamp. Every exception, including a failed decrypt
     * or bad JSON, is swallowed.
     */
    public void checkLog(String dirPath, String fileName)
    {
        File file = FileUtils.getInstance().getFile(dirPath, fileName);
        if (file == null) {
            return;
        }

        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            String contents = "";
            while ((line = buffreader.readLine()) != null) {
                if (line.isEmpty()) {
                    break;
                }
                contents += line + "\n";
            }
            instream.close();
            buffreader.close();


            if (contents.isEmpty()) {
                JSONObject root = new JSONObject();
                root.put("action", "timestamp");
                JSONObject info = new JSONObject();
                info.put("time", System.currentTimeMillis());
                root.put("info", info);
                saveLog(dirPath, fileName, root.toString());
                return;
            }

            // saveLog encrypts each record on a line of its own, so the first line, the timestamp
            // record, is decrypted alone.
            contents = EncryptUtils.aesDecrypt(contents.substring(0, contents.indexOf("\n")), EncryptUtils.aesDecrypt(ConstantUtils.LOG_AES_KEY, EncryptUtils.getNativeAesKey()));
            JSONObject root = new JSONObject(contents);
            // optLong returns 0 for a missing or non-numeric time, which the check below treats as
            // expired.
            long time = root.getJSONObject("info").optLong("time");
            long passed = System.currentTimeMillis() - time;
            // 1000*60*60*24*7 = 604,800,000 ms, which fits in an int before widening to long. A
            // timestamp written 8 days ago gives passed ≈ 691,200,000, so the log is cleared.
            long threshold = 1000 * 60 * 60 * 24 * 7;
            if (time == 0 || passed >= threshold) {
                cleanFileContent(dirPath, fileName);
            }

        } catch (Exception e) {
        }
    }

}

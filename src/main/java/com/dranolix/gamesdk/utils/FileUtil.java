/*
 * Static file helpers: copying an asset to a path, deleting a file or a whole folder tree, reading
 * a file's size, unpacking a zip asset into a folder, and appending a timestamped line to a
 * per-day log file. A private recursive folder copy sits alongside them and calls only itself. The
 * helpers share no state. Most swallow every exception and return quietly or with a default, while
 * unZip throws IOException to its caller.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.os.Environment;

import com.dranolix.gamesdk.constants.OUniConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	/**
	 * 递归复制文件夹
	 * @param sourcePath	原文件路径
	 * @param targetPath	目标路径
	 */
	private void FileDirectoryCopy(String sourcePath,String targetPath){
		File copyFrom = new File(sourcePath);
		File copyTo = new File(targetPath);
		byte[] b = new byte[(int) copyFrom.length()];
		
		if(copyFrom.isFile()){
			FileInputStream input;
			FileOutputStream output;
			try {
				input = new FileInputStream(copyFrom);
				output = new FileOutputStream(copyTo);
				input.read(b);
				output.write(b);
			} catch (Exception e) {
				/** do nothing **/
			}
			
		}else if(copyFrom.isDirectory()){
			// mkdir creates only the last path level, so the target's parent folder must already
			// exist.
			if(!copyTo.exists()){
				copyTo.mkdir();
			}
			
			String[] childFileName = copyFrom.list();
			for(int i = 0;i < childFileName.length; i++){
				// Child paths are joined with '/' and copied by the same method, so plain files
				// and nested folders are handled alike.
				FileDirectoryCopy(sourcePath+"/"+childFileName[i], targetPath+"/"+childFileName[i]);
			}
		}
	}
	
	/**
	 * 复制Assets文件夹里的文件到指定地址
	 */
	public static void assetFile2sd(Context context,String assetFile,String fileName){
		try {
			// If fileName has no parent folder, getParent returns null and the File constructor
			// throws; the catch swallows that, so nothing is written.
			File fileDir = new File(new File(fileName).getParent());
			fileDir.mkdirs();
			
			OutputStream fos = new FileOutputStream(fileName);
            InputStream is = context.getAssets().open(assetFile);

			byte[] buffer = new byte[1024];
			int byteCount=0;
			while((byteCount=is.read(buffer))>0){//循环从输入流读取 buffer字节  
				fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流  
			}
			fos.flush();//刷新缓冲区  
			is.close();  
			fos.close();	
			
		} catch (Exception e) {
			/** do nothing **/
		}

	}
	
	/**
	 * 删除文件夹里的所有文件或删除单个文件
	 * @param filePath 路径
	 * @param isDirectory 是否按文件夹递归删除
	 * @return 是否删除成功
	 */
	@SuppressWarnings("unused")
	public static boolean delDir(String filePath,boolean isDirectory){
		boolean result_flag = false;
		// When isDirectory is false the path gets a single delete call, which fails for a folder
		// that still has contents.
		if(isDirectory){
			File file = new File(filePath);
			if(file.isFile()){
				result_flag = file.delete();
			}else if(file.isDirectory()){

				if(file.listFiles().length == 0){
					result_flag = file.delete();
				}else{
					int file_length = file.listFiles().length;
					File file_delete[] = file.listFiles();
					for(int i = 0 ; i<file_length;i++){
						if(file_delete[i].isDirectory()){
							// Subfolders are emptied and removed by recursion first; the delete
							// call below then matters only for plain files, and its result for an
							// already removed folder is ignored.
							result_flag = delDir(file_delete[i].getAbsolutePath(),true);
						}
						file_delete[i].delete();
					}
					// The result reports only whether the top folder itself was removed: for a
					// tree a/b/c.txt, recursion deletes c.txt and then b, then this call deletes a
					// and returns true.
					result_flag = file.delete();
					return result_flag;
				}
			}
		}else{
			File file = new File(filePath);
			result_flag = file.delete();
		}
		// Also reached for a path that does not exist, which is neither a file nor a folder, so
		// the result is false.
		return result_flag;
	}
	
	/**
	 * 获取文件大小
     * @param f 文件
     * @return 文件大小
     */
	public static long getFileSizes(File f){ 
        try {
			if(f.exists()){
			    FileInputStream fis = new FileInputStream(f);             
			    // The size is read as available() on a freshly opened stream; a missing file, a
			    // folder or any exception yields 0.
			    int size = fis.available();
			    fis.close();
			    return size;
			}			
		} catch (Exception e) {
			/** do nothing **/
		}
		return 0; 
    }
    
    /**
     * 解压assets的zip压缩文件到指定目录
     * @param context 上下文对象
     * @param assetName 压缩文件名
     * @param outputDirectory 输出目录
     * @param isReWrite 是否覆盖
     * @throws IOException
     */
    @SuppressWarnings("resource")
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {  
        // 创建解压目标目录  
        File file = new File(outputDirectory);  
        // 如果目标目录不存在，则创建  
        if (!file.exists()) {
            file.mkdirs();
        }  
        // 打开压缩文件  
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        // 读取一个进入点  
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // 使用1Mbuffer  
        byte[] buffer = new byte[1024 * 1024];
        // 解压时字节计数  
        int count = 0;
        // 如果进入点为空说明已经遍历完所有压缩包中文件和目录  
        while (zipEntry != null) {  
            // 如果是一个目录  
            if (zipEntry.isDirectory()) {  
                // Entry names are appended to the output folder as they stand, so a nested name
                // such as x/y becomes a subpath.
                file = new File(outputDirectory + File.separator + zipEntry.getName());  
                // 文件需要覆盖或者是文件不存在  
                if (isReWrite || !file.exists()) {  
                    file.mkdirs();  
                }
            } else {  
                // 如果是文件  
                file = new File(outputDirectory + File.separator + zipEntry.getName());  
                // 文件需要覆盖或者文件不存在，则解压文件  
                if (isReWrite || !file.exists()) {  
                    // With isReWrite, an existing file is truncated and rewritten. Without it, the
                    // existing file is kept and getNextEntry skips that entry's data. The file's
                    // folder may have no entry of its own, so it is created here.
                    file.getParentFile().mkdirs();
                    file.createNewFile();  
                    FileOutputStream fileOutputStream = new FileOutputStream(file);  
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry through the reused 1 MB buffer.
                    while ((count = zipInputStream.read(buffer)) > 0) {  
                        fileOutputStream.write(buffer, 0, count);  
                    }  
                    fileOutputStream.close();  
                }  
            }  
            // 定位到下一个文件入口  
            zipEntry = zipInputStream.getNextEntry();  
        }  
        zipInputStream.close();  
    }

	/**
	 * 将字符串写入到文本文件中
     * @param message 写入的内容
     * @param errorMessage 写入的错误信息
     */
    public static void writeCharToLogFile(String message, String errorMessage){
        // HH is the 24-hour field, so 13:05 prints as 13:05:00.
        DateFormat formatter_cn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatter_d = new SimpleDateFormat("yyyy-MM-dd");
        String runTime = formatter_cn.format(new Date());
        String runDate = formatter_d.format(new Date());
    	
		try {
			// Each record is one line: the message, six pipes, the time, six pipes, then the error
			// text, so a reader can split records on newlines and fields on the pipe run.
			String content =  message + "||||||" + runTime + "||||||" + errorMessage+"\n";
			String pathUrl = "";
			
			//判断sd卡是否存在
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			// Logs go under root/YD_FOLDER_PATH/YD_LOG_PATH/PACKAGE_NAME/date/, where root is
    			// external storage when it is mounted and the download cache folder otherwise, so
    			// each day gets its own folder.
    			pathUrl = Environment.getExternalStorageDirectory().toString() + File.separator + OUniConstants.YD_FOLDER_PATH
    					+ File.separator + OUniConstants.YD_LOG_PATH + File.separator + OUniConstants.PACKAGE_NAME + File.separator + runDate + File.separator;
    		}else{
    			pathUrl = Environment.getDownloadCacheDirectory().toString() + File.separator + OUniConstants.YD_FOLDER_PATH
    					+ File.separator + OUniConstants.YD_LOG_PATH + File.separator + OUniConstants.PACKAGE_NAME + File.separator + runDate + File.separator;
    		}

		    pathUrl = pathUrl + "Log.txt";
		    //生成文件夹之前，先要确保所有目录都存在，如果不存在那么就new出来
		    File path = new File(pathUrl);
    		if(!path.exists()){
    			File newPath = new File(path.getParent());
    			newPath.mkdirs();
    			path.createNewFile();
    		}

			// Opened in append mode, so every call adds a line to that day's Log.txt instead of
			// replacing it; any failure drops the record silently.
			FileOutputStream fileOutputStream = new FileOutputStream(path,true);
    		fileOutputStream.write(content.getBytes());
    		fileOutputStream.close();
    	} catch (Exception e) {
    		/** do nothing **/
    	}
    }
}

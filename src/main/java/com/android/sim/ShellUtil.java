package com.android.sim;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Utils to run shell, and to log
 */
public class ShellUtil {
    /**
     * These hold the output of the latest runShellWithFile and are shared by every caller. A later
     * run replaces what logToFile will write.
     */
    private static String errResult;
    private static String correctResult;
    private static String TAG = "ShellUtil";
    
    /**
     * Run the commands of a shell file through su, replacing $1, $2, ... with the given params.
     * @param filePatch
     * @throws IOException
     * @throws InterruptedException 
     */
    public static void runShellWithFile(String filePatch,String... params) throws IOException, InterruptedException {
        // A null or empty path returns before the results are reset, so logToFile would write the
        // previous run's output.
        if(filePatch == null || filePatch.length() == 0){
            return;
        }
        
        errResult = "";
        correctResult = "";

        // Read before su starts, so that a missing or unreadable file leaves no process behind.
        String[] realCommands = getAllCommandsFromFile(filePatch, params);
	    // The file's commands are fed one per line to su's stdin. Closing the stream ends its
	    // input so that waitFor can return.
	    Process process = Runtime.getRuntime().exec("su");
	    DataOutputStream dos = new DataOutputStream(process.getOutputStream());

        for (String realCommand : realCommands) {
            dos.writeBytes(realCommand + "\n");
        }
	    
	    dos.flush();
	    dos.close();
	    // Stdout is read on its own thread while stderr is read here, so that no full pipe blocks
	    // the process. Both are read to the end before waiting for it to exit.
	    final BufferedReader outputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
	    final StringBuilder outputBuilder = new StringBuilder();
	    Thread outputThread = new Thread(new Runnable() {
	        public void run() {
	            try {
	                String line;
	                while((line = outputStream.readLine())!=null){
	                    outputBuilder.append(line).append("\n");
	                }
	                outputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    });
	    outputThread.start();
	    
	    BufferedReader errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
	    String str = "";
	    StringBuilder stringBuilder = new StringBuilder();
	    
	    while((str = errorStream.readLine())!=null){
	    	stringBuilder.append(str).append("\n");
	    }
	    
	    errResult = stringBuilder.toString();
	    errorStream.close();
	    
	    outputThread.join();
	    correctResult = outputBuilder.toString();
	    process.waitFor();
    }

	/**
	 * Starts the file as a process and returns at once. It does not wait for it, reads none of its
	 * output, and leaves errResult and correctResult untouched.
	 */
	public static void runBinforBT(String filePatch) throws IOException {
		Log.v(TAG,"runBinforBT filePatch=" + filePatch);
		if (filePatch == null || filePatch.length() == 0) {
			return;
		}
		Runtime.getRuntime().exec(filePatch);
		Log.v(TAG,"runBinforBT finish");
	}

	/**
	 * Write the result of the last shell run to the given file.
	 * 
	 * @throws IOException
	 */
	public static void logToFile(String filePatch) throws IOException{
	    StringBuffer log = new StringBuffer();
	    File logFile = new File(filePatch);
	    
		/**
		 * If the file exists,and delete it.
		 */
		if(logFile.exists()){
			logFile.delete();
		}
		logFile.createNewFile();
		BufferedWriter buffWriter = new BufferedWriter(new FileWriter(logFile));
		if(errResult != null && errResult.length() > 0){
			log.append("Error Log: \n");
			log.append(errResult + "\n");
		}
		if(correctResult != null && correctResult.length() > 0){
			log.append("Correct Log: \n");
			log.append(correctResult + "\n");
		}
		buffWriter.write(log.toString());

		buffWriter.close();		
	}

	/**
	 * Blank lines are skipped. $n substitution is tried only when params is non-empty, at each '$'
	 * of the line.
	 */
	private static String[] getAllCommandsFromFile(String filePath, String... params) throws IOException{
	    ArrayList<String> allComms = new ArrayList<String>();
	    FileReader fr = new FileReader(filePath);
	    BufferedReader br = new BufferedReader(fr);

	    int paramCount = 0;
        String lineTxt = null;
        while ((lineTxt = br.readLine()) != null) {
            if (lineTxt.length() == 0 || lineTxt.equals("")) {
                continue;
            }
            
            if(params != null && params.length > 0){
                paramCount = getParamCount(lineTxt);
            }
            
            if (paramCount > 0) {
                lineTxt = replaceParam(lineTxt, paramCount, params);
            }
            
            allComms.add(lineTxt);
        }
	    br.close();
	    
	    return allComms.toArray(new String[allComms.size()]);
	}
	
    /**
     * Each pass reads the character after the next '$' and replaces that "$n" with params[n-1].
     * Example: "iwpriv $1 $2" with {"6","11"} becomes "iwpriv 6 11". A '$' that is not followed by
     * a digit from 1 to params.length, such as "$0", "$?" or "$3" with two params, stays as written.
     */
    private static String replaceParam(String command, int paramCount, String... params) {
        StringBuffer tmpBuffer = new StringBuffer();
        int from = 0;
        for (int i = 0; i < paramCount; i++) {
            int at = command.indexOf('$', from);
            from = at + 1;
            if(from >= command.length()){
                continue;
            }
            char c = command.charAt(from);
            int cInt = Character.getNumericValue(c);
            if(cInt < 1 || cInt > params.length){
                continue;
            }
            String paramValue = params[cInt - 1];
            tmpBuffer.setLength(0);
            tmpBuffer.append(command.substring(0, at));
            tmpBuffer.append(paramValue);
            tmpBuffer.append(command.substring(at + 2));
            
            command = tmpBuffer.toString();
            from = at + paramValue.length();
        }
        return command;
    }
    
    /**
     * Counts every '$' on the line, not only the "$n" forms.
     */
    private static int getParamCount(String command){
        int paramCount = 0;
        for (int i = 0; i < command.length(); i++) {
            if (command.charAt(i) == '$') {
                paramCount++;
            }
        }
        return paramCount;
    }
}

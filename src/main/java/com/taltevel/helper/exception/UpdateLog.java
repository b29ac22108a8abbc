/*
 * Sends crash reports over HTTP in two ways. requestServer posts form-encoded pairs with Apache
 * HttpClient on a thread it does not wait for, logging the status and, on 200, the body.
 * uploadFile blocks while it hand-builds a multipart/form-data body on HttpURLConnection: the text
 * fields first, then one file part, then the closing boundary. It returns a Response holding the
 * status code, the status message and a success flag.
 */
package com.taltevel.helper.exception;

import android.util.Log;

import com.taltevel.helper.utils.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UpdateLog {
	
	/**
	 * 向业务服务器发送请求
	 */
	public static void requestServer(final String prePayUrl, final List<BasicNameValuePair> params) {
		// Each call starts a new thread and returns before the request is sent, so callers get no
		// result or error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(prePayUrl);
				try {
					// Params are URL-encoded as UTF-8; any exception is only logged, and abort in
					// finally releases the connection in all cases.
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					Logger.d("Request crash server response: " + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Logger.d("result=" + strResult);
					} 
				} catch (Exception e) {
					Logger.d(e.toString());
				} finally {
					httpPost.abort();
				}
			}
		}).start();
	}
	
    public static Response uploadFile(String url, Map<String, String> fileInfo, String fileName, File file) throws IOException {
        String endLine  = "\r\n";
        // A random UUID boundary is unlikely to occur inside field values or file bytes.
        String myBoundary = UUID.randomUUID().toString();
        int readBytes = 0;
        byte[] buffer  = new byte[1024];
        Response response = new Response();
        StringBuilder responseResult = new StringBuilder();

        //通过url.openConnection()打开的链接与服务器端连接着
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        //发送了什么请求创建了什么连接
        con.setReadTimeout(30 * 1000);
        // Connect and read each time out after 30 seconds, which bounds how long CrashHandler's
        // join can wait per phase.
        con.setConnectTimeout(30 * 1000);
        con.setDoInput(true);
        con.setDoOutput(true);//设置允许传输文件
        con.setUseCaches(false);
        //设置个请求属性：
        con.setRequestMethod("POST");
        con.setRequestProperty("connection", "keep-alive");
        con.setRequestProperty("Charsert", "UTF-8");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + myBoundary);

        StringBuilder sb = new StringBuilder();
        if(fileInfo != null){
            for(Map.Entry<String, String> entry : fileInfo.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();

                // Each text part is the boundary line, the disposition, the content type and
                // transfer-encoding headers, a blank line, then the value and CRLF; {"key":"file"}
                // gives "--B", the name "key" headers, a blank line and "file".
                sb.append("--").append( myBoundary).append(endLine);//--******
                sb.append("Content-Disposition: form-data; name=\"").append(key)
                        .append("\";").append(endLine);
                sb.append("Content-Type: text/plain; charset=" + "UTF-8").append(endLine);
                sb.append("Content-Transfer-Encoding: 8bit").append(endLine);
                sb.append(endLine);
                sb.append(value).append(endLine);
            }
        }

        // With a null file nothing is written or sent, and the default Response (code 0, status
        // false) comes back.
        if(file != null){
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // Text parts were built in sb and are written only here, once the file is known to be
            // present.
            dos.write(sb.toString().getBytes());
            //转换成字节数组
            String lstr = "Content-Disposition: form-data; name=\"file\"; filename=\""+file.getAbsolutePath()+"\""+endLine;
            sb.setLength(0);
            sb.append("--").append(myBoundary).append(endLine);//--******
            sb.append(lstr);// 上传路径，以及文件名称
            sb.append(("Content-Type: application/octet-stream; charset=" + "UTF-8")).append(endLine);
            sb.append(endLine);
            dos.write(sb.toString().getBytes());

            InputStream is = new FileInputStream(new File(file.getAbsolutePath()));
            // Streams the file in 1 KB chunks straight into the request body.
            while((readBytes = is.read(buffer)) != -1)
                dos.write(buffer, 0, readBytes);

            is.close();
            // CRLF ends the file content, then "--boundary--" marks the end of the multipart body.
            dos.write(endLine.getBytes());
            byte[] endData = ("--" + myBoundary + "--" + endLine).getBytes();//数据结束标志
            dos.write(endData);
            dos.flush();
            dos.close();

            //以Post方式提交表单，默认get方式
            response.statusCode = con.getResponseCode();
            response.result = con.getResponseMessage();

            // status is set to true only for HTTP 200.
            if(response.statusCode == 200) {
                InputStream input = con.getInputStream();
                while (true) {
                    int c = input.read();
                    if (c == -1)
                        break;
                    responseResult.append((char) c);
                }
                response.status = true;
            }

            Log.d("CrashHandler", "上传崩溃日志状态："+response.statusCode+", "+fileName);
            con.disconnect();
            return response;
        }

        return response;
    }

    /**
     * Defaults of 0, empty and false describe a request that never ran or did not succeed.
     */
    public static class Response{
        public int statusCode = 0;
        public String result = "";
        public boolean status = false;
    }
}

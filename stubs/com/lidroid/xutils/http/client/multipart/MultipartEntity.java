// Stand-in for xUtils 2's MultipartEntity (com.lidroid.xutils.http.client.multipart): hands on to httpmime's.
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}

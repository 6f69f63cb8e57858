/*
 * Hashes text with MD5 and turns the digest into an array of small numbers.
 */
package com.zalvotor.account_android_client.util;

import java.security.MessageDigest;

public class MD5Util {
    @SuppressWarnings("unused")

    public static void main(String[] args) {

    }

    /**
     * 计算MD5摘要，将字节转为0~255的整数，
     * 再把偶数位字节对10取余后依次写入前六位。
     *
     * @param str
     * @return
     * @throws Exception
     */
    public static int[] getMD5(String str, String type) throws Exception {
        // The MD5 digest is always 16 bytes, so mLens has 16 slots and the loop below reads only
        // up to index 10.
        MessageDigest md = MessageDigest.getInstance("MD5");
        // type names the charset used to encode str; an unknown name throws
        // UnsupportedEncodingException to the caller.
        md.update(str.getBytes(type));
        byte b[] = md.digest();

        int i;
        int[] mLens = new int[b.length];
        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];
            // Java bytes are signed, so adding 256 maps -56 to 200 and keeps every value in
            // 0..255.
            if (i < 0) {
                i += 256;
                mLens[offset] = i;
            } else
                mLens[offset] = i;
        }
        int n=0;
        // Writes the last digit of byte 2i into slot i: a byte of 200 gives 0. Slot 2i is never
        // overwritten before it is read, because writes only reach indices below i. Slots 6..15
        // keep their 0..255 values.
        for (int i1 = 0;i1<6;i1++){
            n=mLens[i1*2];
            mLens[i1]=n%10;
        }
        return mLens;
    }
}

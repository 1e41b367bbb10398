package com.briribex.videosdk.init;

/**
 *
 * XOR 运算  对数据进行加密解密
 *
 */
public class XorUtils {
	private XorUtils(){
	}

	/**
	 * XOR 运算
	 * @param src 二进制字节数组
	 * @param seed 异或值
	 * @return 原数组（已就地修改），数组为空时返回 null
	 */
	public static byte[] execute(byte[] src, int seed) {
		// 验证数组非空
		if(null == src || src.length==0) {
			return null;
		}

		// 逐字节异或运算
		for(int i=0; i < src.length; i++) {
			// Only the low byte of seed matters. XORing again with the same seed restores src.
			src[i] = (byte) (src[i] ^ seed);
		}

		return src;
	};
}

package com.ralvotra.yzy.cardrecog.cardhttp.exception

/**
 * 名片识别请求的参数不可用（不支持的请求方式、文件不存在等）
 */
class ParamException(message: String?) : Exception(message)

/*
 * Holds either a generated reply or a failure message, never both.
 */
package com.nortevex.smartkeyboard.ai

sealed class AiReplyResult {
    data class Success(val reply: String) : AiReplyResult()
    data class Failure(val message: String) : AiReplyResult()
}

/*
 * Holds the URL, headers and JSON body for one chat request.
 */
package com.nortevex.smartkeyboard.ai

data class ChatRequestSpec(
    val url: String,
    val headers: Map<String, String>,
    val body: String,
)

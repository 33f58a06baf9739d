/*
 * Declares an empty class that holds no fields or methods.
 */
package com.nortevex.smartkeyboard.ai

class `AiReplyStyle$$ExternalSyntheticBackport0` {
}

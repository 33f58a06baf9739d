package com.nortevex.smartkeyboard.ui

class TextContentDialog

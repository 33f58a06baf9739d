package com.nortevex.smartkeyboard.ui

class CustomStyleDialog

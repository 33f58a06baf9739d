package com.nortevex.smartkeyboard.ui

class ApiKeyDialog

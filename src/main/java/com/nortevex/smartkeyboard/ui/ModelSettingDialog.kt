package com.nortevex.smartkeyboard.ui

class ModelSettingDialog

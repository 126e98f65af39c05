package com.lorlenia.mb.view.main.personcenter.setting;

/**
 * 设置界面
 *
 */
public class SettingModel {
}

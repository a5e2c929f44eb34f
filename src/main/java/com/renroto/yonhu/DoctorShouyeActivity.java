package com.renroto.yonhu;

/**
 * 医生首页：与医生主页同一约定（"doctor"、"zx"，请求码 1，带回关注状态）
 */
public class DoctorShouyeActivity extends HomeDoctorActivity {
}

package com.fenrotec.chengdujiazhengfuwu.entity;

//一条聊天消息
public class MsgStr {
}

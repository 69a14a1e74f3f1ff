package com.belvatro.woool.xuezu;

//-------------------------------------------
//js接口：网页中以 client 访问游戏
public class sdClientInterface
{
}

package com.privolor.phonetool.Bean;

import java.util.ArrayList;

/**
 * NoteUtil 以JSON保存的笔记列表
 */
public class NoteBeanList extends ArrayList<NoteBean> {
}

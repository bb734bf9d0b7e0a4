package com.talretia.todolist;

public final class R {
    public static final class array {
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class drawable {
    }

    public static final class font {
    }

    public static final class layout {
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class xml {
    }

    public static final class id {
    }

    public static final class styleable {
        public static final int[] singleAttrIds = new int[]{2130968882};
        public static final int[] attrIds = new int[]{2130969882, 2130969883, 2130969884, 2130969885, 2130969886,
                2130969887, 2130969888, 2130969889, 2130969890, 2130969891};
    }
}

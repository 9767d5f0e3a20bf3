package net.minecraft;

/** Stand-in for Minecraft's client/gui/DrawContext. */
public class class_332 {
    public void method_25290(class_2960 arg0, int arg1, int arg2, float arg3, float arg4, int arg5, int arg6, int arg7, int arg8) {  }
    public void method_25291(class_2960 arg0, int arg1, int arg2, int arg3, float arg4, float arg5, int arg6, int arg7, int arg8, int arg9) {  }
    public void method_25293(class_2960 arg0, int arg1, int arg2, int arg3, int arg4, float arg5, float arg6, int arg7, int arg8, int arg9, int arg10) {  }
    public void method_25294(int arg0, int arg1, int arg2, int arg3, int arg4) {  }
    public int method_25303(class_327 arg0, String arg1, int arg2, int arg3, int arg4) { return 0; }
    public void method_27534(class_327 arg0, class_2561 arg1, int arg2, int arg3, int arg4) {  }
    public int method_27535(class_327 arg0, class_2561 arg1, int arg2, int arg3, int arg4) { return 0; }
    public int method_35720(class_327 arg0, class_5481 arg1, int arg2, int arg3, int arg4) { return 0; }
    public void method_44379(int arg0, int arg1, int arg2, int arg3) {  }
    public void method_44380() {  }
    public void method_49601(int arg0, int arg1, int arg2, int arg3, int arg4) {  }
    public int method_51421() { return 0; }
    public void method_51427(class_1799 arg0, int arg1, int arg2) {  }
    public void method_51431(class_327 arg0, class_1799 arg1, int arg2, int arg3) {  }
    public void method_51434(class_327 arg0, java.util.List arg1, int arg2, int arg3) {  }
    public void method_51438(class_327 arg0, class_2561 arg1, int arg2, int arg3) {  }
    public int method_51439(class_327 arg0, class_2561 arg1, int arg2, int arg3, int arg4, boolean arg5) { return 0; }
    public int method_51443() { return 0; }
    public void method_51445(class_1799 arg0, int arg1, int arg2) {  }
    public void method_51446(class_327 arg0, class_1799 arg1, int arg2, int arg3) {  }
    public class_4587 method_51448() { return null; }
    public void method_52706(class_2960 arg0, int arg1, int arg2, int arg3, int arg4) {  }
}

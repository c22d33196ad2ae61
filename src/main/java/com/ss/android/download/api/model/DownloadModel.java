/*
 * Holds a download URL and a file name, copied from a nested Builder whose setter returns the
 * builder for chaining, plus a static helper that reverses a per-index XOR on a string.
 */
package com.ss.android.download.api.model;

public class DownloadModel {
    private String downloadUrl;
    private String fileName;
    // Decodes by XOR-ing each char with its index; the state machine around it is filler
    public static String decodeString(String string) { int a=96,b=73; 
while (true){ switch (b){ 
case 73: switch (a){
 case 94:continue;
 case 95:break;
 case 96: b=72;continue;
 default: b=72;continue;
 } 
 switch (a){
 case 57:
  if((0-1)*0*(0*2-1)%6!=0){
  continue;
  }
 case 60:
  if((18-1)*18*(18*2-1)%6==0){
  b=72;continue;
  }
 case 62: b=72;continue;
 case 61:
  int padding= 99*99-18*18*34;
 default: b=72;continue;
 } 
case 56: a=55;b=74;continue;
case 74: switch (a){
 case 55:
  char[] charArray=string.toCharArray();
  for(int i=0;i<charArray.length;i++){
   charArray[i]=(char) (charArray[i]^i);
  }
  return new String(charArray);
 default: b=72;continue;
} 
case 72: b=56; a=55;
continue;} }
 }
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * The model copies both fields once, so later changes to the builder don't reach a model that
     * is already built.
     */
    public DownloadModel(Builder builder) {
        this.downloadUrl = builder.downloadUrl;
        this.fileName = builder.fileName;
    }

    public static class Builder{
        private String downloadUrl;
        private String fileName;

        public Builder setDownloadUrl(String url) {
            this.downloadUrl = url;
            return this;
        }

        /**
         * Each call returns a new model holding the builder's current values.
         */
        public DownloadModel build() {
            return new DownloadModel(this);
        }
    }
}

<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Literatur</title>
  <maps>
    <homeID>Literatur_home</homeID>
    <mapref location="help/Literatur.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Inhalt</label>
    <type>javax.help.TOCView</type>
    <data>help/LiteraturTOC.xml</data>
  </view>
</helpset>

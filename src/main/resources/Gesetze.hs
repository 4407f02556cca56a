<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Gesetze</title>
  <maps>
    <homeID>Gesetze_home</homeID>
    <mapref location="help/Gesetze.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Inhalt</label>
    <type>javax.help.TOCView</type>
    <data>help/GesetzeTOC.xml</data>
  </view>
</helpset>
